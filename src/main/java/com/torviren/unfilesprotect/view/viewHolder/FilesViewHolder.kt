/*
 * Shows one UserFile as a list row and reports taps and long presses to the listener as the row's
 * adapter position. bind sets the binding variable, tints a shared background drawable with the
 * file icon's background colour, sets the icon and registers this holder for both kinds of click.
 */
package com.torviren.unfilesprotect.view.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.databinding.FileItemBinding
import com.torviren.unfilesprotect.listener.OnFileClickListener
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.util.changeTint
import com.torviren.unfilesprotect.util.drawableFromResource

class FilesViewHolder(private val binding: FileItemBinding, private val fileClickListener: OnFileClickListener):
    RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {

    /**
     * Set only in bind, so bind must run before a click can reach onClick or onLongClick.
     */
    private lateinit var onFileClickListener: OnFileClickListener

    override fun onClick(v: View?) {
        onFileClickListener.onFileClick(adapterPosition)
    }

    override fun onLongClick(v: View?): Boolean {
        onFileClickListener.onFileLongClick(adapterPosition)
        // Returning true consumes the long press, so the view does not also deliver a normal
        // click.
        return true
    }

    fun bind(userFile: UserFile) {
        with(binding) {
            file = userFile
            fileIconBackground.background =
                R.drawable.category_folder_item.drawableFromResource()?.changeTint(userFile.icon.background)
            fileIcon.setImageResource(userFile.icon.icon)
            root.setOnClickListener(this@FilesViewHolder)
            root.setOnLongClickListener(this@FilesViewHolder)
            onFileClickListener = fileClickListener
            // Applies the binding now instead of on the next frame, so a recycled row never shows
            // the previous item.
            executePendingBindings()
        }
    }
}
