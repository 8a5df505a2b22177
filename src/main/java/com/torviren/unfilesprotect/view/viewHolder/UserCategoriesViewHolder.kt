/*
 * Shows one UserFolder as a category tile and reports a tap as onCategoryFolderClick with the
 * tile's adapter position. bind sets the binding variable, tints the background, sets the icon and
 * then registers the click handler.
 */
package com.torviren.unfilesprotect.view.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.databinding.CategoryFolderItemBinding
import com.torviren.unfilesprotect.listener.OnFileClickListener
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.util.changeTint
import com.torviren.unfilesprotect.util.drawableFromResource

class UserCategoriesViewHolder(
    private val binding: CategoryFolderItemBinding,
    private val fileClickListener: OnFileClickListener
): RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    /**
     * Assigned only in bind, so a tap before the first bind would find this lateinit field unset.
     */
    private lateinit var onFileClickListener: OnFileClickListener

    override fun onClick(v: View?) {
        onFileClickListener.onCategoryFolderClick(adapterPosition)
    }

    fun bind(userFolder: UserFolder) {
        with(binding) {
            folder = userFolder
            // The same category_folder_item drawable is tinted with this folder's backgroundId, so
            // each tile gets its colour from its own data.
            folderIconBackground.background =
                R.drawable.category_folder_item.drawableFromResource()?.changeTint(userFolder.backgroundId)
            folderIcon.setImageResource(userFolder.iconId)
            root.setOnClickListener(this@UserCategoriesViewHolder)
            onFileClickListener = fileClickListener
            executePendingBindings()
        }
    }
}
