/*
 * Drives the file options dialog end to end under Robolectric. Each test writes files to disk,
 * opens a category folder from the main screen, then long-presses a row and taps an option. It
 * then checks both the disk and the list, including the error toasts when compress or decompress
 * fails. setUp runs registerMimeTypes before each test, and tearDown runs the shared cleanup after
 * it.
 */
package com.torviren.unfilesprotect

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviren.unfilesprotect.view.activity.FolderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class FileOptionsTest {
    @Before
    fun setUp() = registerMimeTypes()

    @After
    fun tearDown() = resetStandIns()

    /** Opens the category folder at the index from the main screen, as a tap there does. */
    private fun openCategory(index: Int): Pair<FolderActivity, RecyclerView> {
        val main = mainScreen()
        val categories = main.findViewById<RecyclerView>(R.id.categories_recycler_view)
        // The category list fills asynchronously. Waiting for all six cells avoids clicking one
        // that isn't laid out yet. Indexes follow MainScreenTest's order: 0 Images, 3 Documents, 5
        // ZIPs.
        idleUntil { categories.childCount == 6 }
        categories.getChildAt(index).performClick()
        // The click only records the start intent; the FolderActivity is created from it here.
        val folder = open<FolderActivity>(nextStarted(main))
        val files = folder.findViewById<RecyclerView>(R.id.files_recycler_view)
        // Waits until every adapter item has a child view, so getChildAt(position) matches the
        // adapter position in later steps.
        idleUntil { files.adapter!!.itemCount > 0 && files.childCount == files.adapter!!.itemCount }
        return folder to files
    }

    /** Long-presses the file at the position and taps the option; gives the options dialog. */
    private fun RecyclerView.option(position: Int, option: Int): Dialog {
        // The long press opens the options dialog for that row, so the latest dialog is the one
        // just shown.
        getChildAt(position).performLongClick()
        return ShadowDialog.getLatestDialog().apply { findViewById<View>(option).performClick() }
    }

    /**
     * Reads names in child order, which matches adapter order only while every row is on screen.
     */
    private fun RecyclerView.names() = List(childCount) { getChildAt(it).findViewById<TextView>(R.id.file_name).text.toString() }

    @Test
    fun deleteRemovesTheFileFromDiskAndListAndTheLastShowsThePlaceholder() {
        val (cat, dog) = putFiles(Environment.DIRECTORY_PICTURES, "cat.png", "dog.png")
        val (folder, files) = openCategory(0)
        files.option(0, R.id.delete)
        // Removal updates the list asynchronously, so the test waits for the row count before
        // checking the disk.
        idleUntil { files.childCount == 1 }
        assertFalse(cat.exists())
        assertEquals(listOf("dog.png"), files.names())
        files.option(0, R.id.delete)
        idleUntil { files.childCount == 0 }
        assertFalse(dog.exists())
        // Deleting the last file must reveal the placeholder.
        assertEquals(View.VISIBLE, folder.findViewById<View>(R.id.empty_placeholder).visibility)
    }

    @Test
    fun compressWritesAZipOfTheFileToTheArchivesFolder() {
        putFiles(Environment.DIRECTORY_DOCUMENTS, "notes.txt")
        // Index 3 is the Documents category.
        val (folder, files) = openCategory(3)
        val dialog = files.option(0, R.id.compress)
        // For a file that is not an archive, the row reads Compress.
        assertEquals(folder.getString(R.string.compress), dialog.findViewById<TextView>(R.id.compress).text.toString())
        val archive = File(folder.getExternalFilesDir("Archives"), "notes.zip")
        // putFiles writes each file's name as its content, so the entry's text equals its name.
        // Example: notes.txt becomes Archives/notes.zip with one entry, notes.txt.
        ZipFile(archive).use { zip ->
            assertEquals("notes.txt", zip.getInputStream(zip.getEntry("notes.txt")).reader().readText())
        }

        // The file is deleted while its row stays, so the next compress must fail with the error
        // toast. The assertion below also requires that no notes.zip remains, including the one
        // the first run wrote.
        File(folder.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "notes.txt").delete()
        files.option(0, R.id.compress)
        assertEquals(folder.getString(R.string.compress_error), ShadowToast.getTextOfLatestToast())
        assertFalse(archive.exists())
    }

    @Test
    fun decompressExtractsTheArchiveIntoAUserFolderNamedAfterIt() {
        val (archive) = putFiles("Archives", "my photos.zip")
        // The fixed seed makes the 20,000 random bytes the same on every run. Random data barely
        // compresses, so extraction must copy this entry in more than one read.
        val data = ByteArray(20_000).apply { Random(1).nextBytes(this) }
        ZipOutputStream(archive.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("a.png"))
            zip.write("a.png".toByteArray())
            // A nested entry path checks that extraction creates the subdirectory.
            zip.putNextEntry(ZipEntry("sub/b.bin"))
            zip.write(data)
        }
        // Index 5 is the ZIPs category, which lists the Archives folder.
        val (folder, files) = openCategory(5)
        val dialog = files.option(0, R.id.compress)
        // For an archive, the same row reads Decompress and runs extraction.
        assertEquals(folder.getString(R.string.decompress), dialog.findViewById<TextView>(R.id.compress).text.toString())
        // The target folder takes the archive's name without .zip, spaces kept: "my photos.zip"
        // becomes User/my photos.
        val extracted = File(folder.getExternalFilesDir("User"), "my photos")
        // list() returns only top-level names, so "sub" appears instead of "sub/b.bin".
        assertEquals(listOf("a.png", "sub"), extracted.list()!!.sorted())
        assertEquals("a.png", File(extracted, "a.png").readText())
        assertEquals(data.toList(), File(extracted, "sub/b.bin").readBytes().toList())

        // Keeping the first half of the bytes cuts off the zip's central directory, which sits at
        // the end, so extraction must fail with the decompress error.
        archive.writeBytes(archive.readBytes().copyOf(archive.length().toInt() / 2))
        files.option(0, R.id.compress)
        assertEquals(folder.getString(R.string.decompress_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSendsAContentUriOfTheFileWithItsType() {
        putFiles(Environment.DIRECTORY_PICTURES, "cat.png")
        val (folder, files) = openCategory(0)
        files.option(0, R.id.share)
        // Sharing opens a chooser, and its EXTRA_INTENT holds the actual send intent.
        val chooser = nextStarted(folder)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/png", send.action to send.type)
        // The URI uses the app's FileProvider authority, with the file's path under the files
        // root: Pictures/cat.png.
        assertEquals("content://com.torviren.unfilesprotect.fileprovider/files/Pictures/cat.png",
            send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // The read grant lets the receiving app open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun renameAsksTheNameRejectsAnEmptyOneAndRenamesOnDisk() {
        val (cat) = putFiles(Environment.DIRECTORY_PICTURES, "cat.png")
        val (folder, files) = openCategory(0)
        // Tapping rename opens a second dialog over the options dialog, so getLatestDialog returns
        // the rename dialog.
        val options = files.option(0, R.id.rename)
        val rename = ShadowDialog.getLatestDialog()
        // With an empty name, the dialog stays open and a toast appears.
        rename.findViewById<View>(R.id.add).performClick()
        assertTrue(rename.isShowing)
        assertEquals(folder.getString(R.string.empty_field_message), ShadowToast.getTextOfLatestToast())

        rename.findViewById<EditText>(R.id.search).setText("kitten.png")
        rename.findViewById<View>(R.id.add).performClick()
        // A valid name closes both the rename dialog and the options dialog.
        assertFalse(rename.isShowing || options.isShowing)
        idleUntil { files.names() == listOf("kitten.png") }
        assertEquals(listOf("kitten.png"), files.names())
        assertFalse(cat.exists())
        // The file is renamed within the same directory.
        assertTrue(File(cat.parentFile, "kitten.png").exists())
    }
}
