/*
 * Receives the file an options dialog acts on, with one callback per action offered.
 */
package com.torviren.unfilesprotect.listener

import java.io.File

interface OnOptionsDialogActionListener {
    fun onShare(file: File)

    fun onDelete(file: File)

    fun onRename(file: File)

    fun onCompress(file: File)

    fun onDecompress(file: File)
}
