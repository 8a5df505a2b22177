/*
 * Callbacks a dialog fires when the user confirms a folder name or cancels.
 */
package com.torviren.unfilesprotect.listener

interface OnDialogActionListener {
    fun onAddClick(folderName : String)

    fun onCancelClick()
}
