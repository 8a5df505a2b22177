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
 * return false when a file could not be zipped; the unfinished archive is then removed
 */
fun compress(files: Array<String>, zipFileName: String): Boolean {
    try {
        val dest = FileOutputStream(zipFileName)
        val out = ZipOutputStream(BufferedOutputStream(dest))
        val data = ByteArray(BUFFER_SIZE)

        // use closes the streams also when a file fails, so no descriptor stays open.
        out.use {
            for (i in files.indices) {
                val fi = FileInputStream(files[i])
                val origin = BufferedInputStream(fi, BUFFER_SIZE)

                origin.use {
                    // The entry name is the text after the last "/", so "/a/b/c.txt" becomes "c.txt".
                    // Two files with the same name give a duplicate entry, which ZipOutputStream
                    // rejects with an exception.
                    val entry = ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1))
                    out.putNextEntry(entry)
                    var count: Int

                    // Copies until read returns -1; count can be less than BUFFER_SIZE on the last chunk.
                    while (origin.read(data, 0, BUFFER_SIZE).also { count = it } != -1) {
                        out.write(data, 0, count)
                    }
                }
            }

            // Closing writes the archive's central directory; the zip is not readable until this runs.
            out.close()
        }
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        println("Error occurred while compressing: $e")
        File(zipFileName).delete()
        return false
    }
}

/**
 * Decompress the given zip file with all its files.
 * param zipFile to extract
 * param path location of the extracted files/folders
 * return false when an entry or the archive could not be read
 */
fun decompress(zipFile: String, path: String): Boolean {
    var extracted = true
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
                        // if the entry is a file, extract it; its folder may have no entry of its own
                        File(filePath).parentFile?.mkdirs()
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
                            extracted = false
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
                extracted = false
            } finally {
                // Closes the zip stream even if reading an entry failed.
                close()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        println("Error occurred : $e")
        extracted = false
    }
    return extracted
}
