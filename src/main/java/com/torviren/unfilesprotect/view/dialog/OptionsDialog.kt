/*
 * Presents a bottom-anchored options sheet for one UserFile and routes button taps to
 * dialogActionListener. A MIME-type regex decides whether the compress button offers compression
 * or decompression. show sets the button label from that regex, and onClick tests the same regex
 * to pick the callback, so the label and the action agree. Every action passes file.file and does
 * nothing when it is null. The AlertDialog is created lazily with the OptionsDialog style. dismiss
 * closes it.
 */
package com.torviren.unfilesprotect.view.dialog

import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.databinding.DialogOptionsBinding
import com.torviren.unfilesprotect.listener.OnOptionsDialogActionListener
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.util.stringFromResource

class OptionsDialog(
    private var file: UserFile,
    private var binding: DialogOptionsBinding
) : View.OnClickListener {

    /**
     * This must be set before any button is tapped. Otherwise onClick throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogActionListener: OnOptionsDialogActionListener
    private val alertDialog: AlertDialog by lazy {
        AlertDialog.Builder(binding.root.context, R.style.OptionsDialog).create()
    }

    override fun onClick(view: View?) {
        if (view == binding.compress) {
            // Archive mime types are decompressed, anything else is compressed
            val mimeTypeRegex =
                Regex("(application\\/zip|application\\/x-7z-compressed|application\\/zip|application\\/rar|application\\/x-tar|application\\/x-iso9660-image|application\\/java-archive)")
            // containsMatchIn matches anywhere in the string. For example, "application/zip" calls
            // onDecompress, while "text/plain" falls through to onCompress.
            if (mimeTypeRegex.containsMatchIn(file.mimeType)) {
                // When the UserFile holds no file, the tap is ignored and no callback runs.
                file.file?.let {
                    dialogActionListener.onDecompress(it)
                }
            } else {
                file.file?.let {
                    dialogActionListener.onCompress(it)
                }
            }
        } else if (view == binding.share) {
            file.file?.let {
                dialogActionListener.onShare(it)
            }
        } else if (view == binding.rename) {
            file.file?.let {
                dialogActionListener.onRename(it)
            }
        } else if (view == binding.delete) {
            file.file?.let {
                dialogActionListener.onDelete(it)
            }
        }
    }

    fun show() {
        // This uses the same pattern as onClick, so the label always matches the callback a tap
        // will trigger.
        binding.compress.text = run {
            val mimeTypeRegex =
                Regex("(application\\/zip|application\\/x-7z-compressed|application\\/zip|application\\/rar|application\\/x-tar|application\\/x-iso9660-image|application\\/java-archive)")
            if (mimeTypeRegex.containsMatchIn(file.mimeType)) {
                R.string.decompress.stringFromResource()
            } else {
                R.string.compress.stringFromResource()
            }
        }
        // All seven buttons route to this object. onClick dispatches only compress, share, rename
        // and delete, so taps on the other buttons reach no callback.
        binding.apply {
            copy.setOnClickListener(this@OptionsDialog)
            duplicate.setOnClickListener(this@OptionsDialog)
            move.setOnClickListener(this@OptionsDialog)
            compress.setOnClickListener(this@OptionsDialog)
            share.setOnClickListener(this@OptionsDialog)
            rename.setOnClickListener(this@OptionsDialog)
            delete.setOnClickListener(this@OptionsDialog)
        }
        alertDialog.apply {
            setView(binding.root)
            setCanceledOnTouchOutside(true)
            show()
        }
        // The changed attributes are written back below so the window applies a dim of 0.5 and
        // anchors to the bottom edge.
        alertDialog.window?.attributes.also {
            it?.dimAmount = 0.5f
            it?.gravity = Gravity.BOTTOM
        }.also {
            alertDialog.window?.attributes = it
        }
    }

    fun dismiss() {
        alertDialog.dismiss()
    }
}
