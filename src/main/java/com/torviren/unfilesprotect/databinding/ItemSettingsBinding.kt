/*
 * Binds one settings row: its clickable container and its title. Each settings row uses a separate
 * instance.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.item_settings, as the data-binding compiler would generate it.
 */
class ItemSettingsBinding(root: View) : ViewDataBinding(root) {
    val item: LinearLayout = root.findViewById(R.id.item)
    val settingsTitle: TextView = root.findViewById(R.id.settings_title)

    companion object {
        @JvmStatic
        fun bind(view: View) = ItemSettingsBinding(view)
    }
}
