/*
 * Robolectric tests for rules in the model and util code: how a mime type picks a FileIcon, a
 * Parcel round trip of a UserFolder with its nested UserFile list, and zip compress and
 * decompress. The zip test includes an entry whose name climbs out of the target folder.
 * TemporaryFolder gives each test fresh files and deletes them afterwards.
 */
package com.torviren.unfilesprotect

import android.os.Parcel
import com.torviren.unfilesprotect.model.FileIcon
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.util.compress
import com.torviren.unfilesprotect.util.decompress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @get:Rule
    val temporary = TemporaryFolder()

    @Test
    fun fileIconFollowsTheMimeType() {
        // The expected icons include edge cases: an empty string and application/octet-stream both
        // give FILE, java-archive counts as ZIP, and pdf counts as DOC.
        val types = listOf("image/png", "video/mp4", "audio/mpeg", "text/plain", "application/pdf", "application/zip",
            "application/java-archive", "application/octet-stream", "")
        assertEquals(listOf(FileIcon.IMAGE, FileIcon.VIDEO, FileIcon.AUDIO, FileIcon.DOC, FileIcon.DOC, FileIcon.ZIP,
            FileIcon.ZIP, FileIcon.FILE, FileIcon.FILE), types.map { FileIcon.getFileIconByType(it) })
    }

    @Test
    fun userFolderAndItsFilesSurviveAParcel() {
        // The second UserFile gets only a name and a path, so the round trip also covers its
        // defaults: FILE icon, empty mime type, null file and size 0.
        val folder = UserFolder("Trips", "/u/Trips", File("/u/Trips"), R.drawable.ic_images_folder, R.color.colorOrange, 2,
            mutableListOf(UserFile("a.png", "/u/Trips/a.png", FileIcon.IMAGE, "image/png", File("/u/Trips/a.png"), 5),
                UserFile("b", "/u/Trips/b")))
        val parcel = Parcel.obtain()
        folder.writeToParcel(parcel, 0)
        // Rewinds the parcel; without this, createFromParcel would start reading at the end of
        // what was written.
        parcel.setDataPosition(0)
        val copy = UserFolder.CREATOR.createFromParcel(parcel)
        // size is compared as 2L because the copy holds a Long, and an Int 2 would not equal it
        // inside List equality.
        assertEquals(listOf("Trips", "/u/Trips", File("/u/Trips"), R.drawable.ic_images_folder, R.color.colorOrange, 2L),
            listOf(copy.name, copy.path, copy.file, copy.iconId, copy.backgroundId, copy.size))
        assertEquals(listOf(listOf("a.png", "/u/Trips/a.png", FileIcon.IMAGE, "image/png", File("/u/Trips/a.png"), 5L),
            listOf("b", "/u/Trips/b", FileIcon.FILE, "", null, 0L)),
            copy.files.map { listOf(it.name, it.path, it.icon, it.mimeType, it.file, it.size) })
    }

    @Test
    fun zipRoundTripKeepsTheFilesAndSkipsAnEntryOutsideTheTarget() {
        val first = temporary.newFile("first.txt").apply { writeText("one") }
        // 10,000 bytes whose values count up and wrap within the byte range, so non-text content
        // must also come back byte for byte.
        val second = temporary.newFile("second.bin").apply { writeBytes(ByteArray(10_000) { it.toByte() }) }
        val archive = File(temporary.root, "both.zip").path
        compress(arrayOf(first.path, second.path), archive)
        val target = File(temporary.root, "out")
        decompress(archive, target.path)
        // list() gives null if the folder was never created; the names are sorted because listing
        // order is not fixed.
        assertEquals(listOf("first.txt", "second.bin"), target.list()!!.sorted())
        assertEquals("one", File(target, "first.txt").readText())
        assertEquals(second.readBytes().toList(), File(target, "second.bin").readBytes().toList())

        val evil = File(temporary.root, "evil.zip")
        // A hand-built archive: "../escaped.txt" would land directly in temporary.root if the
        // entry name were simply joined onto the target.
        ZipOutputStream(evil.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("../escaped.txt"))
            zip.write(1)
            zip.putNextEntry(ZipEntry("kept.txt"))
            zip.write(2)
        }
        val evilTarget = File(temporary.root, "evil")
        decompress(evil.path, evilTarget.path)
        // The escaping entry must be skipped, and the later kept.txt must still be extracted.
        assertFalse(File(temporary.root, "escaped.txt").exists())
        assertEquals(listOf("kept.txt"), evilTarget.list()!!.toList())
    }
}
