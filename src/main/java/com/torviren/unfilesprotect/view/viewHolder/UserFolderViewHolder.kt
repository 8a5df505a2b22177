/*
 * Shows one UserFolder as a list row with its item count and reports a tap as onUserFolderClick
 * with the row's adapter position. bind must run before any tap, because the listener field is
 * assigned only there.
 */
package com.torviren.unfilesprotect.view.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.databinding.UserFoldersItemBinding
import com.torviren.unfilesprotect.listener.OnFileClickListener
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.util.stringFromResource

class UserFolderViewHolder(
    private val binding: UserFoldersItemBinding,
    private val fileClickListener: OnFileClickListener
): RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    private lateinit var onFileClickListener: OnFileClickListener

    override fun onClick(v: View?) {
        onFileClickListener.onUserFolderClick(adapterPosition)
    }

    fun bind(userFolder: UserFolder) {
        with(binding) {
            folder = userFolder
            // The items_number resource is a format string filled with userFolder.size, so the
            // count text comes from the string resource and not from the layout's binding
            // expression.
            itemsNumber.text =  String.format(
                R.string.items_number.stringFromResource(),
                userFolder.size
            )
            root.setOnClickListener(this@UserFolderViewHolder)
            onFileClickListener = fileClickListener
            executePendingBindings()
        }
    }
}
