package com.torviren.unfilesprotect.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * 6 * 1024 = 6144 bytes per read and per input buffer.
 */
private const val BUFFER_SIZE = 6 * 1024

/**
 * Compress the given files into a zip archive.
 * param files paths of the files to zip
 * param zipFileName zip file name
 */
fun compress(files: Array<String>, zipFileName: String) {
    try {
        val dest = FileOutputStream(zipFileName)
        val out = ZipOutputStream(BufferedOutputStream(dest))
        val data = ByteArray(BUFFER_SIZE)

        for (i in files.indices) {
            val fi = FileInputStream(files[i])
            val origin = BufferedInputStream(fi, BUFFER_SIZE)

            // The entry name is the text after the last "/", so "/a/b/c.txt" becomes "c.txt". Two
            // files with the same name give a duplicate entry, which ZipOutputStream rejects with
            // an exception.
            val entry = ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1))
            out.putNextEntry(entry)
            var count: Int

            // Copies until read returns -1; count can be less than BUFFER_SIZE on the last chunk.
            while (origin.read(data, 0, BUFFER_SIZE).also { count = it } != -1) {
                out.write(data, 0, count)
            }
            origin.close()
        }

        // Closing writes the archive's central directory; the zip is not readable until this runs.
        out.close()
    } catch (e: Exception) {
        e.printStackTrace()
        println("Error occurred while compressing: $e")
    }
}

/**
 * Decompress the given zip file with all its files.
 * param zipFile to extract
 * param path location of the extracted files/folders
 */
fun decompress(zipFile: String, path: String) {
    try {
        val directory = File(path)
        // Creates the target and any missing parents before extraction.
        if (!directory.isDirectory) directory.mkdirs()

        ZipInputStream(FileInputStream(zipFile)).apply {
            try {
                var entry = nextEntry

                while (entry != null) {
                    val filePath = "$path${File.separator}${entry.name}"
                    // skip entries that would end up outside the target directory
                    if (!File(filePath).canonicalPath.startsWith(directory.canonicalPath + File.separator)) {
                        entry = nextEntry
                        continue
                    }
                    if (!entry.isDirectory) {
                        // if the entry is a file, extract it
                        val output = FileOutputStream(filePath, false)
                        try {
                            // consume all the data from this entry
                            var read: Int = read()

                            while (read != -1) {
                                // write byte
                                output.write(read)

                                // read next byte
                                read = read()
                            }

                            // close zip entry
                            closeEntry()
                        } catch (e: Exception) {
                            println("Error occurred while decompressing the file $directory: $e")
                        } finally {
                            output.close()
                        }
                    } else {
                        // if the entry is a directory, make the directory
                        val dir = File(filePath)
                        if (!dir.isDirectory) dir.mkdirs()
                    }

                    entry = nextEntry
                }
            } catch (e: Exception) {
            } finally {
                // Closes the zip stream even if reading an entry failed.
                close()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        println("Error occurred : $e")
    }
}
