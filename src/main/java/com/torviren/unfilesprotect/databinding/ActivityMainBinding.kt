/*
 * Binds the main screen and nests the content layout's own binding, so callers reach the search
 * box and both lists through include.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.Button
import android.widget.ScrollView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.activity_main, as the data-binding compiler would generate it.
 */
class ActivityMainBinding(root: View) : ViewDataBinding(root) {
    val settings: Button = root.findViewById(R.id.settings)
    val scrollView: ScrollView = root.findViewById(R.id.scroll_view)
    /**
     * The included layout is bound at construction by its own class, so R.id.include must be the
     * root view of that included layout.
     */
    val include: ContentMainBinding = ContentMainBinding.bind(root.findViewById(R.id.include))

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(view)
    }
}
