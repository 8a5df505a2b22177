/*
 * Warning cases, each constructed with a human-readable message string.
 */
package com.torviren.unfilesprotect.model.enums

enum class Warning(message: String) {
    FOLDER_ALREADY_EXISTS("Folder already exists"),
    FILE_NOT_FOUND("No files found"),
}
