/*
 * Binds the main screen's content: the search field, the category list, the add-folder button and
 * the user-folder list.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.content_main, as the data-binding compiler would generate it.
 */
class ContentMainBinding(root: View) : ViewDataBinding(root) {
    /**
     * The tests start a search by sending IME_ACTION_SEARCH to this field.
     */
    val search: EditText = root.findViewById(R.id.search)
    val categoriesRecyclerView: RecyclerView = root.findViewById(R.id.categories_recycler_view)
    val addFolder: Button = root.findViewById(R.id.add_folder)
    /**
     * The tests expect one row per subdirectory of the User folder.
     */
    val userFoldersRecyclerView: RecyclerView = root.findViewById(R.id.user_folders_recycler_view)

    companion object {
        @JvmStatic
        fun bind(view: View) = ContentMainBinding(view)
    }
}
