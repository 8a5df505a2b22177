/*
 * Binds one category folder cell. Only the folder name flows from data; the icon and its
 * background are exposed so the adapter can set them directly.
 */
package com.torviren.unfilesprotect.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.model.UserFolder

/**
 * Binding of R.layout.category_folder_item, as the data-binding compiler would generate it.
 */
class CategoryFolderItemBinding(root: View) : ViewDataBinding(root) {
    val folderIconBackground: FrameLayout = root.findViewById(R.id.folder_icon_background)
    val folderIcon: ImageView = root.findViewById(R.id.folder_icon)
    private val folderName: TextView = root.findViewById(R.id.folder_name)
    /**
     * Setting folder changes no view by itself; the name reaches the TextView only when
     * executeBindings runs.
     */
    var folder: UserFolder? = null

    override fun executeBindings() {
        // A null folder clears the name.
        folderName.text = folder?.name
    }

    companion object {
        @JvmStatic
        fun bind(view: View) = CategoryFolderItemBinding(view)

        /**
         * Inflates the cell and binds it. Pass attachToParent as false for a RecyclerView parent,
         * since RecyclerView attaches item views itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.category_folder_item, parent, attachToParent))
    }
}
