/*
 * Binds one file row. Only the file name flows from data; the icon and its background are exposed
 * so the adapter can set them per file type.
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
import com.torviren.unfilesprotect.model.UserFile

/**
 * Binding of R.layout.file_item, as the data-binding compiler would generate it.
 */
class FileItemBinding(root: View) : ViewDataBinding(root) {
    val fileIconBackground: FrameLayout = root.findViewById(R.id.file_icon_background)
    /**
     * The tests expect ic_image_file here for a .png file.
     */
    val fileIcon: ImageView = root.findViewById(R.id.file_icon)
    private val fileName: TextView = root.findViewById(R.id.file_name)
    /**
     * Setting file changes no view by itself; the name reaches the TextView only when
     * executeBindings runs, and a null file clears it.
     */
    var file: UserFile? = null

    override fun executeBindings() {
        fileName.text = file?.name
    }

    companion object {
        @JvmStatic
        fun bind(view: View) = FileItemBinding(view)

        /**
         * Inflates the row and binds it; pass attachToParent as false inside a RecyclerView.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.file_item, parent, attachToParent))
    }
}
