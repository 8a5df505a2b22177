/*
 * Binds the name-entry dialog, whose text is read from search and confirmed with add. The tests
 * use the same ids for the file rename dialog.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.dialog_new_folder, as the data-binding compiler would generate it.
 */
class DialogNewFolderBinding(root: View) : ViewDataBinding(root) {
    val search: EditText = root.findViewById(R.id.search)
    val add: Button = root.findViewById(R.id.add)
    val cancel: Button = root.findViewById(R.id.cancel)

    companion object {
        @JvmStatic
        fun bind(view: View) = DialogNewFolderBinding(view)
    }
}
