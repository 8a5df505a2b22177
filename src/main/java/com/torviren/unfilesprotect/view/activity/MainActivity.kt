/*
 * Main screen that lists category folders in a three-column grid and user folders in a horizontal
 * row, both filled from FoldersViewModel LiveData. Tapping a folder opens FolderActivity with that
 * UserFolder as the "FOLDER" extra, and a RESULT_OK return under request code 22 refetches the
 * folders. A search action goes to the premium screen when premium is not purchased; otherwise it
 * asks the view model to search, and the results open FolderActivity wrapped in a "Results"
 * folder. New folders come from NewFolderDialog, which calls createFolder.
 */
package com.torviren.unfilesprotect.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.databinding.ActivityMainBinding
import com.torviren.unfilesprotect.databinding.DialogNewFolderBinding
import com.torviren.unfilesprotect.listener.FileItemListener
import com.torviren.unfilesprotect.listener.OnDialogActionListener
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.util.ScreenRouting
import com.torviren.unfilesprotect.util.UserPrefsManager
import com.torviren.unfilesprotect.util.hideKeyboard
import com.torviren.unfilesprotect.util.shortToast
import com.torviren.unfilesprotect.util.stringFromResource
import com.torviren.unfilesprotect.view.BaseActivity
import com.torviren.unfilesprotect.view.adapter.CategoriesAdapter
import com.torviren.unfilesprotect.view.adapter.UserFoldersAdapter
import com.torviren.unfilesprotect.view.dialog.NewFolderDialog
import com.torviren.unfilesprotect.viewModel.FoldersViewModel

class MainActivity : BaseActivity(), View.OnClickListener, FileItemListener {

    private lateinit var binding: ActivityMainBinding
    private lateinit var newFolderDialog: NewFolderDialog
    /**
     * Created on first access, which is the fetchFolders call in onCreate.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(FoldersViewModel::class.java)
    }
    private val categoriesAdapter: CategoriesAdapter
    private val userFoldersAdapter: UserFoldersAdapter
    /**
     * These hold the lists last delivered by LiveData, and openFolder indexes them by the clicked
     * adapter position, so they must match what the adapters show; both are empty until the first
     * emission.
     */
    private var userFoldersList: List<UserFolder> = mutableListOf()
    private var categoryFoldersList: List<UserFolder> = mutableListOf()

    /**
     * The adapters are built at construction with this activity as their FileItemListener, and
     * setViews attaches them to the RecyclerViews.
     */
    init {
        categoriesAdapter = CategoriesAdapter(this)
        userFoldersAdapter = UserFoldersAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        setViews()
        viewModel.fetchFolders()
        // Each emission updates both the cached list and the adapter, keeping click positions
        // aligned with the displayed items.
        viewModel.userFoldersLiveData.observe(this, Observer {
            userFoldersList = it
            userFoldersAdapter.foldersList = it
        })
        viewModel.categoryFolderLiveData.observe(this, Observer {
            categoryFoldersList = it
            categoriesAdapter.categories = it
        })
        viewModel.searchResultLiveData.observe(this, Observer {
            openSearchResult(it)
        })
        verifyStoragePermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 22 is the request code used by openFolder, so only a successful return from a folder
        // refreshes the lists; codes 200 and 201 are not handled here.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            viewModel.fetchFolders()
        }
    }

    override fun onClick(view: View?) {
        // Views are matched by equality with the bound views, so a null or unknown view does
        // nothing.
        when (view) {
            binding.include.addFolder -> {
                showDialog()
            }
            binding.settings -> {
                startActivityForResult(
                    Intent(this, SettingsActivity::class.java), 200
                )
            }
        }
    }

    override fun onCategoryFolderClick(position: Int) {
        openFolder(position, categoryFoldersList)
    }

    override fun onUserFolderClick(position: Int) {
        openFolder(position, userFoldersList)
    }

    // Clears focus and hides the keyboard when touching outside the focused text field
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only the start of a touch is checked, and the event is always passed on to super, so the
        // touched view still receives it.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let {
                if (it is EditText) {
                    val outRect = Rect()
                    it.getGlobalVisibleRect(outRect)
                    // getGlobalVisibleRect gives screen coordinates, which match rawX and rawY, so
                    // a tap inside the field keeps the focus.
                    if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        it.clearFocus()
                        hideKeyboard(it)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun openFolder(position: Int, folders: List<UserFolder>) {
        // A position outside the cached list throws an index error.
        startActivityForResult(
            Intent(this, FolderActivity::class.java).putExtra("FOLDER", folders[position]),
            22
        )
    }

    private fun openSearchResult(files: List<UserFile>) {
        // This is started without a request code, so returning from search results does not
        // trigger a refetch.
        startActivity(
            Intent(this, FolderActivity::class.java).putExtra(
                "FOLDER", UserFolder("Results", files = files.toMutableList())
            )
        )
    }

    private fun showDialog() {
        // Inflating against the scroll view without attaching gives the dialog root layout params
        // from that parent.
        val dialogBinding: DialogNewFolderBinding = DataBindingUtil
                .inflate(LayoutInflater.from(this), R.layout.dialog_new_folder, binding.scrollView, false)
        val newFolderDialog = NewFolderDialog(dialogBinding)
        this.newFolderDialog = newFolderDialog
        newFolderDialog.dialogActionListener = object : OnDialogActionListener {
            override fun onAddClick(folderName: String) {
                // An empty name shows a toast and leaves the dialog open; a name of only spaces is
                // not empty and is accepted.
                if (folderName.isEmpty()) {
                    this@MainActivity.shortToast(R.string.empty_field_message.stringFromResource())
                } else {
                    viewModel.createFolder(folderName)
                    newFolderDialog.dismiss()
                }
            }

            override fun onCancelClick() {
                newFolderDialog.dismiss()
            }
        }
        newFolderDialog.show()
    }

    private fun setViews() {
        binding.include.categoriesRecyclerView.apply {
            // Three columns, laid out top to bottom.
            layoutManager = GridLayoutManager(this@MainActivity, 3, GridLayoutManager.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = categoriesAdapter
        }
        binding.include.userFoldersRecyclerView.apply {
            // User folders scroll sideways in a single row.
            layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.HORIZONTAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = userFoldersAdapter
        }
        binding.include.search.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Without premium, the search text is not sent and the keyboard stays open.
                if (!UserPrefsManager.isPremiumPurchased(this@MainActivity)) {
                    startPremiumForResult()
                } else {
                    viewModel.makeSearchRequest(view.text.toString())
                    hideKeyboard(view)
                }
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs.
            false
        }
        binding.include.addFolder.setOnClickListener(this)
        binding.settings.setOnClickListener(this)
    }

    private fun verifyStoragePermission() {
        // Storage write permission is requested only when it is not already granted.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                200
            )
        }
    }

    private fun startPremiumForResult() {
        // The "FROM_MAIN" extra tells the premium screen where it was opened from.
        startActivityForResult(
            ScreenRouting.getPremiumIntent(this).putExtra("FROM_MAIN", true),
            201
        )
    }
}
