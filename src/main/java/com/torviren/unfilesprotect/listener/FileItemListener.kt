/*
 * Gives every OnFileClickListener callback an empty default, so implementers override only the
 * clicks they need.
 */
package com.torviren.unfilesprotect.listener

interface FileItemListener : OnFileClickListener {
    override fun onFileLongClick(position: Int) {}

    override fun onFileClick(position: Int) {}

    override fun onCategoryFolderClick(position : Int) {}

    override fun onUserFolderClick(position : Int) {}
}
