/*
 * Looks up the folder screen's views once, by id from the given root. Every field has a non-null
 * type, so a missing id throws during construction rather than on first use.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.activity_folder, as the data-binding compiler would generate it.
 */
class ActivityFolderBinding(root: View) : ViewDataBinding(root) {
    val close: Button = root.findViewById(R.id.close)
    val select: Button = root.findViewById(R.id.select)
    val title: TextView = root.findViewById(R.id.title)
    val filesRecyclerView: RecyclerView = root.findViewById(R.id.files_recycler_view)
    /**
     * The tests expect this to be VISIBLE when the list is empty and INVISIBLE when it has files.
     */
    val emptyPlaceholder: TextView = root.findViewById(R.id.empty_placeholder)

    companion object {
        // bind does not inflate; the view passed in must already hold this layout.
        @JvmStatic
        fun bind(view: View) = ActivityFolderBinding(view)
    }
}
