/*
 * Click callbacks, each receiving the position of the item that was clicked.
 */
package com.torviren.unfilesprotect.listener

interface OnFileClickListener {
    fun onFileLongClick(position: Int)

    fun onFileClick(position: Int)

    fun onCategoryFolderClick(position : Int)

    fun onUserFolderClick(position : Int)
}
