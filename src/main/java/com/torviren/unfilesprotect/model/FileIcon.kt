/*
 * Maps a file's MIME type to a pair of background color and icon resources for display.
 */
package com.torviren.unfilesprotect.model

import com.torviren.unfilesprotect.R

enum class FileIcon(
        var background: Int,
        var icon: Int
) {
    IMAGE(R.color.colorOrange, R.drawable.ic_image_file),
    VIDEO(R.color.colorPurple, R.drawable.ic_video_file),
    AUDIO(R.color.colorPink, R.drawable.ic_audio_file),
    DOC(R.color.colorLightGreen, R.drawable.ic_doc_file),
    ZIP(R.color.colorGreen, R.drawable.ic_archive_file),
    FILE(R.color.colorAccent, R.drawable.ic_file_placeholder);

    companion object {
        /**
         * Checks run in order and the first match wins; contains searches anywhere in the string,
         * so "text/plain" matches the text/ alternative and yields DOC, while
         * "application/octet-stream" falls through to FILE.
         */
        fun getFileIconByType(mimeType: String): FileIcon {
            return when {
                mimeType.contains("(audio\\/)".toRegex()) -> AUDIO
                mimeType.contains("(image\\/)".toRegex()) -> IMAGE
                mimeType.contains("(video\\/)".toRegex()) -> VIDEO
                // PDF, Word documents and any text/ type count as DOC.
                mimeType.contains("(application\\/vnd\\.openxmlformats-officedocument\\.wordprocessingml\\.document|application\\/vnd\\.openxmlformats-officedocument\\.wordprocessingml\\.template|application\\/msword|application\\/msword|text\\/|application\\/pdf)".toRegex()) -> DOC
                mimeType.contains("(application\\/zip|application\\/x-7z-compressed|application\\/zip|application\\/rar|application\\/x-tar|application\\/x-iso9660-image|application\\/java-archive)".toRegex()) -> ZIP
                else -> FILE
            }
        }
    }
}
