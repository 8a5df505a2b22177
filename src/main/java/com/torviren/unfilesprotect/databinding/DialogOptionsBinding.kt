/*
 * Binds the file options dialog, one tappable row per action on the long-pressed file.
 */
package com.torviren.unfilesprotect.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.dialog_options, as the data-binding compiler would generate it.
 */
class DialogOptionsBinding(root: View) : ViewDataBinding(root) {
    val copy: TextView = root.findViewById(R.id.copy)
    val duplicate: TextView = root.findViewById(R.id.duplicate)
    val move: TextView = root.findViewById(R.id.move)
    /**
     * This row changes with the file: the tests expect the compress label for ordinary files and
     * decompress for archives, and a tap runs the matching action.
     */
    val compress: TextView = root.findViewById(R.id.compress)
    val share: TextView = root.findViewById(R.id.share)
    val rename: TextView = root.findViewById(R.id.rename)
    val delete: TextView = root.findViewById(R.id.delete)

    companion object {
        @JvmStatic
        fun bind(view: View) = DialogOptionsBinding(view)
    }
}
