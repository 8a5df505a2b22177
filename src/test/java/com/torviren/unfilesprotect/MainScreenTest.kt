/*
 * Exercises the main screen and the folder screen it opens. It covers the lists built from files
 * on disk, the new-folder dialog, search limited to premium, and the folder screen's placeholder,
 * icons and refresh on return. Files are written before mainScreen() so the first scan sees them.
 * List checks wait with idleUntil because the lists fill asynchronously.
 */
package com.torviren.unfilesprotect

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Environment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.torviren.unfilesprotect.billing.BillingConstants
import com.torviren.unfilesprotect.view.activity.FolderActivity
import com.torviren.unfilesprotect.view.activity.MainActivity
import com.torviren.unfilesprotect.view.activity.PremiumActivity
import com.torviren.unfilesprotect.view.adapter.CategoriesAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @After
    fun tearDown() = resetStandIns()

    /**
     * Reads one TextView per child row, which is valid only once every row is laid out.
     */
    private fun RecyclerView.rows(id: Int) = List(childCount) { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun mainScreenShowsTheCategoryFoldersWithTheirFilesAndTheUserFolders() {
        registerMimeTypes()
        // notes.txt sits in Pictures but is absent from Images below, so a category holds only
        // files of its type, not everything in its directory.
        putFiles(Environment.DIRECTORY_PICTURES, "cat.png", "notes.txt")
        putFiles(Environment.DIRECTORY_MUSIC, "song.mp3")
        // setup.bin shows under Downloads even though its type matches no media category.
        putFiles(Environment.DIRECTORY_DOWNLOADS, "setup.bin")
        putFiles(Environment.DIRECTORY_DOCUMENTS, "my notes.pdf")
        // A subdirectory of User becomes a user folder, and its two files give the "2 items"
        // label.
        putFiles("User/Trips", "a.txt", "b.png")
        val main = mainScreen()
        val categories = main.findViewById<RecyclerView>(R.id.categories_recycler_view)
        idleUntil { categories.childCount == 6 }
        // The six categories appear in a fixed order even when empty; Videos and ZIPs have no
        // files here.
        assertEquals(listOf("Images", "Videos", "Audio", "Documents", "Downloads", "ZIPs"), categories.rows(R.id.folder_name))
        assertEquals(listOf(listOf("cat.png"), listOf(), listOf("song.mp3"), listOf("my notes.pdf"), listOf("setup.bin"), listOf()),
            (categories.adapter as CategoriesAdapter).categories.map { folder -> folder.files.map { it.name } })
        val users = main.findViewById<RecyclerView>(R.id.user_folders_recycler_view)
        assertEquals(listOf("Trips"), users.rows(R.id.folder_name))
        assertEquals(listOf("2 items"), users.rows(R.id.items_number))
        // Opening the main screen requests write access to external storage.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun newFolderDialogCreatesAFolderUnderUserAndRejectsAnEmptyName() {
        val main = mainScreen()
        val users = main.findViewById<RecyclerView>(R.id.user_folders_recycler_view)
        fun addFolder(name: String): Dialog {
            main.findViewById<View>(R.id.add_folder).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.search).setText(name)
            dialog.findViewById<View>(R.id.add).performClick()
            return dialog
        }
        // An empty name keeps the dialog open and shows a toast.
        assertTrue(addFolder("").isShowing)
        assertEquals(main.getString(R.string.empty_field_message), ShadowToast.getTextOfLatestToast())

        // A valid name closes the dialog and creates User/Work on disk.
        assertFalse(addFolder("Work").isShowing)
        idleUntil { users.childCount == 1 }
        assertEquals(listOf("Work"), users.rows(R.id.folder_name))
        val work = File(main.getExternalFilesDir("User"), "Work")
        assertTrue(work.isDirectory)

        // Adding an existing name must neither add a second row nor clear the folder: plan.txt
        // stays and a single Work row remains.
        putFiles("User/Work", "plan.txt")
        addFolder("Work")
        idle()
        assertEquals(listOf("Work"), users.rows(R.id.folder_name))
        assertEquals(listOf("plan.txt"), work.list()!!.toList())

        main.findViewById<View>(R.id.add_folder).performClick()
        // Cancel only dismisses the dialog.
        ShadowDialog.getLatestDialog().apply { findViewById<View>(R.id.cancel).performClick() }.let { assertFalse(it.isShowing) }
    }

    @Test
    fun searchOpensTheMatchingFilesOfEveryFolderForPremium() {
        registerMimeTypes()
        putFiles(Environment.DIRECTORY_PICTURES, "cat.png", "dog.png")
        putFiles(Environment.DIRECTORY_DOCUMENTS, "cat-food.pdf")
        putFiles("User/Pets", "catalog.txt", "bird.txt")
        // Search needs premium, granted here by owning the weekly subscription.
        BillingClient.ownedProducts.add(BillingConstants.SUBSCRIPTION_WEEKLY.first)
        val main = launch<MainActivity>()
        // The query is treated as a pattern: "^cat" keeps catalog.txt, cat.png and cat-food.pdf
        // and leaves out dog.png and bird.txt.
        main.findViewById<EditText>(R.id.search).apply { setText("^cat") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = open<FolderActivity>(nextStarted(main))
        assertEquals("Results", results.findViewById<TextView>(R.id.title).text.toString())
        val files = results.findViewById<RecyclerView>(R.id.files_recycler_view)
        idleUntil { files.childCount == 3 }
        // The expected order puts the user folder's match before the category matches.
        assertEquals(listOf("catalog.txt", "cat.png", "cat-food.pdf"), files.rows(R.id.file_name))

        // "[cat" has an unclosed bracket and is not a valid pattern. The search must still open a
        // results screen, which shows the empty placeholder.
        main.findViewById<EditText>(R.id.search).apply { setText("[cat") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val none = open<FolderActivity>(nextStarted(main))
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.empty_placeholder).visibility)
    }

    @Test
    fun searchWithoutPremiumOpensThePaywallAndSearchesNothing() {
        putFiles(Environment.DIRECTORY_DOWNLOADS, "cat.png")
        val main = mainScreen()
        // Without premium, the search opens the paywall with FROM_MAIN set.
        main.findViewById<EditText>(R.id.search).apply { setText("cat") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val paywall = nextStarted(main)
        assertEquals(PremiumActivity::class.java.name, paywall.component?.className)
        assertTrue(paywall.getBooleanExtra("FROM_MAIN", false))
        idle()
        // Draining every started intent shows that no results screen followed the paywall.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component?.className == FolderActivity::class.java.name })
    }

    @Test
    fun folderScreenShowsTheFilesWithTheirIconsOrThePlaceholderAndClosesWithOk() {
        registerMimeTypes()
        putFiles(Environment.DIRECTORY_PICTURES, "cat.png")
        val main = mainScreen()
        val categories = main.findViewById<RecyclerView>(R.id.categories_recycler_view)
        idleUntil { categories.childCount == 6 }

        categories.getChildAt(0).performClick()
        val images = open<FolderActivity>(nextStarted(main))
        val files = images.findViewById<RecyclerView>(R.id.files_recycler_view)
        idleUntil { files.childCount == 1 }
        // When files are present, the placeholder is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, images.findViewById<View>(R.id.empty_placeholder).visibility)
        // A .png file gets the image icon, checked through the drawable's resource id.
        assertEquals(R.drawable.ic_image_file, shadowOf(files.getChildAt(0).findViewById<ImageView>(R.id.file_icon).drawable).createdFromResId)

        categories.getChildAt(1).performClick()
        val videos = open<FolderActivity>(nextStarted(main))
        assertEquals(View.VISIBLE, videos.findViewById<View>(R.id.empty_placeholder).visibility)
        // Closing the folder screen finishes it with RESULT_OK.
        videos.findViewById<View>(R.id.close).performClick()
        assertTrue(videos.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(videos).resultCode)

        // A file added while the folder screen is open appears in the category only after the main
        // screen receives that screen's result and rescans.
        putFiles(Environment.DIRECTORY_MOVIES, "clip.mp4")
        shadowOf(main).receiveResult(videos.intent, shadowOf(videos).resultCode, null)
        idleUntil { (categories.adapter as CategoriesAdapter).categories[1].files.isNotEmpty() }
        assertEquals("clip.mp4", (categories.adapter as CategoriesAdapter).categories[1].files.single().name)
    }
}
