/*
 * Wraps a DialogNewFolderBinding layout in an AlertDialog that is built lazily on first use. The
 * dialog acts as the click listener for its own add and cancel buttons and forwards those taps to
 * dialogActionListener. That listener must be assigned before any button is pressed. show wires
 * the buttons, displays the dialog and dims what lies behind it.
 */
package com.torviren.unfilesprotect.view.dialog

import android.app.AlertDialog
import android.view.View

import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.databinding.DialogNewFolderBinding
import com.torviren.unfilesprotect.listener.OnDialogActionListener

class NewFolderDialog(
    private var binding: DialogNewFolderBinding
) : View.OnClickListener {

    /**
     * If a button is tapped before this is assigned, onClick throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogActionListener: OnDialogActionListener
    private val alertDialog: AlertDialog by lazy {
        AlertDialog.Builder(binding.root.context, R.style.CustomAlertDialog).create()
    }


    override fun onClick(view: View?) {
        if (view == binding.add) {
            // Forwards the field's raw text, which can be empty.
            dialogActionListener.onAddClick(binding.search.text.toString())
        } else if (view == binding.cancel) {
            dialogActionListener.onCancelClick()
        }
    }

    fun show() {
        binding.apply {
            cancel.setOnClickListener(this@NewFolderDialog)
            add.setOnClickListener(this@NewFolderDialog)
        }
        alertDialog.apply {
            setView(binding.root)
            setCanceledOnTouchOutside(true)
            show()
        }
        // The window attributes are read, their dim amount is changed, and then they are written
        // back. Writing them back is what makes the window apply the change.
        alertDialog.window?.attributes.also {
            it?.dimAmount = 0.5f
        }.also {
            alertDialog.window?.attributes = it
        }
    }

    fun dismiss() {
        alertDialog.dismiss()
    }
}
