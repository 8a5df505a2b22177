/*
 * Binds one user-folder row, which shows the folder's name and its item count.
 */
package com.torviren.unfilesprotect.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.model.UserFolder

/**
 * Binding of R.layout.user_folders_item, as the data-binding compiler would generate it.
 */
class UserFoldersItemBinding(root: View) : ViewDataBinding(root) {
    private val folderName: TextView = root.findViewById(R.id.folder_name)
    /**
     * executeBindings does not fill this; it is set directly. The tests expect text such as "2
     * items" for a folder holding two files.
     */
    val itemsNumber: TextView = root.findViewById(R.id.items_number)
    var folder: UserFolder? = null

    override fun executeBindings() {
        folderName.text = folder?.name
    }

    companion object {
        @JvmStatic
        fun bind(view: View) = UserFoldersItemBinding(view)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.user_folders_item, parent, attachToParent))
    }
}
