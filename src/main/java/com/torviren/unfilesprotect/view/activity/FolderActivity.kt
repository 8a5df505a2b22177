/*
 * Shows the files of one folder, received from the launching screen, in a three-column grid, and
 * lets a long-pressed file be deleted, renamed, shared, zipped or unzipped through an options
 * dialog. The folder arrives as a Parcelable extra and its file list goes to the view model. Each
 * list the view model publishes replaces folder.files and the adapter's list, and the empty
 * placeholder is toggled to match. The dialog callbacks keep the adapter position from when the
 * dialog opened and index folder.files with it. Leaving by the close button or by back sets
 * RESULT_OK first.
 */
package com.torviren.unfilesprotect.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.databinding.ActivityFolderBinding
import com.torviren.unfilesprotect.databinding.DialogNewFolderBinding
import com.torviren.unfilesprotect.databinding.DialogOptionsBinding
import com.torviren.unfilesprotect.listener.FileItemListener
import com.torviren.unfilesprotect.listener.OnDialogActionListener
import com.torviren.unfilesprotect.listener.OnOptionsDialogActionListener
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.util.compress
import com.torviren.unfilesprotect.util.decompress
import com.torviren.unfilesprotect.util.shortToast
import com.torviren.unfilesprotect.util.stringFromResource
import com.torviren.unfilesprotect.view.BaseActivity
import com.torviren.unfilesprotect.view.adapter.FilesAdapter
import com.torviren.unfilesprotect.view.dialog.NewFolderDialog
import com.torviren.unfilesprotect.view.dialog.OptionsDialog
import com.torviren.unfilesprotect.viewModel.FilesViewModel
import java.io.File

class FolderActivity: BaseActivity(), View.OnClickListener, FileItemListener {

    private lateinit var binding: ActivityFolderBinding
    private lateinit var folder: UserFolder
    private val filesAdapter by lazy { FilesAdapter(this) }
    /**
     * Scoped to this activity through ViewModelProvider, so the same FilesViewModel instance is
     * kept across configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(FilesViewModel::class.java) }
    private var optionsDialog: OptionsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_folder)

        if (intent != null) {
            if (intent.extras != null) {
                // The "FOLDER" extra must be present: if extras exist without it, the !! throws.
                folder = intent.getParcelableExtra("FOLDER")!!
                // The request is made before observing, but LiveData still delivers its latest
                // value once the observer becomes active, so the result is not lost.
                viewModel.getFiles(folder.files)
                viewModel.filesLiveData.observe(this, object : Observer<List<UserFile>> {
                    override fun onChanged(files: List<UserFile>) {
                        // The list is rebuilt as a fresh mutable list and then given to the
                        // adapter, so grid positions index the same entries as folder.files.
                        folder.files = files.toMutableList()
                        filesAdapter.files = folder.files
                        checkVisibility()
                    }
                })
            }
        }

        setViews()
    }

    override fun onBackPressed() {
        // The result has to be set before the activity finishes
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Only the close view is handled; any other registered view, such as select, does nothing
     * here.
     */
    override fun onClick(view: View?) {
        if (view == binding.close) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onFileClick(position: Int) {

    }

    override fun onFileLongClick(position: Int) {
        showOptions(position)
    }

    private fun showOptions(position: Int) {
        // position comes from the adapter; a value outside folder.files throws
        // IndexOutOfBoundsException.
        val file = folder.files[position]
        // The recycler view is passed only for layout parameters; attachToParent is false, so the
        // dialog view is not added to the grid.
        val optionsDialogBinding = DataBindingUtil.inflate<DialogOptionsBinding>(
            LayoutInflater.from(
                this
            ), R.layout.dialog_options, binding.filesRecyclerView, false
        )

        val optionsDialog = OptionsDialog(file, optionsDialogBinding)
        // The listener is attached before show(), so callbacks work as soon as the dialog is
        // visible.
        setDialogListener(position, optionsDialog)
        optionsDialog.show()
        this.optionsDialog = optionsDialog
    }

    private fun setDialogListener(
        filePosition: Int,
        optionsDialog: OptionsDialog
    ) {
        optionsDialog.dialogActionListener = object : OnOptionsDialogActionListener {
            override fun onDelete(file: File) {
                // filePosition is the adapter position captured when this dialog was opened. The row
                // goes first, so the view model reads the list after the adapter has edited it.
                filesAdapter.removeItem(filePosition)
                viewModel.deleteFile(file.absolutePath, folder.files)
                optionsDialog.dismiss()
            }

            override fun onCompress(file: File) {
                // The zip goes to the app's external "Archives" directory, named after the file
                // without its extension; for example, photo.jpg becomes Archives/photo.zip. Only
                // failure gives feedback, and the dialog stays open.
                if (!compress(arrayOf(file.absolutePath), File(getExternalFilesDir("Archives"), "${file.nameWithoutExtension}.zip").absolutePath))
                    this@FolderActivity.shortToast(R.string.compress_error.stringFromResource())
            }

            override fun onDecompress(file: File) {
                // The archive is extracted into a folder under the app's external "User" directory
                // named after it; for example, docs.zip unpacks into User/docs.
                if (!decompress(file.absolutePath, File(getExternalFilesDir("User"), file.nameWithoutExtension).absolutePath))
                    this@FolderActivity.shortToast(R.string.decompress_error.stringFromResource())
            }

            override fun onRename(file: File) {
                showRenameDialog(filePosition, file, optionsDialog)
            }

            override fun onShare(file: File) {
                // The authority must match a FileProvider declared as
                // "<packageName>.fileprovider"; getUriForFile throws if the file lies outside its
                // configured paths.
                val uri = FileProvider.getUriForFile(this@FolderActivity, "$packageName.fileprovider", file)
                val shareIntent = Intent(Intent.ACTION_SEND)
                    .setType(folder.files[filePosition].mimeType.ifEmpty { "*/*" })
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(shareIntent, null))
            }

        }
    }

    private fun showRenameDialog(filePosition: Int, file: File, optionsDialog: OptionsDialog) {
        val dialogBinding = DataBindingUtil.inflate<DialogNewFolderBinding>(
            LayoutInflater.from(this), R.layout.dialog_new_folder, binding.filesRecyclerView, false
        )
        // The new-folder dialog is reused to enter the new name, which arrives through onAddClick.
        val renameDialog = NewFolderDialog(dialogBinding)
        renameDialog.dialogActionListener = object : OnDialogActionListener {
            override fun onAddClick(folderName: String) {
                if (folderName.isEmpty()) {
                    this@FolderActivity.shortToast(R.string.empty_field_message.stringFromResource())
                } else {
                    // The name is used exactly as typed, in the same directory, so renaming a.txt
                    // to "b" drops the extension.
                    val renamed = File(file.parentFile, folderName)
                    // An existing name is left as it is rather than overwritten.
                    if (!renamed.exists() && file.renameTo(renamed)) {
                        // The entry is updated in place at the captured position, and then the
                        // whole list is sent back through the view model so the observer
                        // republishes it.
                        folder.files[filePosition].apply {
                            name = renamed.name
                            path = renamed.absolutePath
                            this.file = renamed
                        }
                        viewModel.getFiles(folder.files)
                    }
                    // Both dialogs close whether or not the rename succeeded.
                    renameDialog.dismiss()
                    optionsDialog.dismiss()
                }
            }

            override fun onCancelClick() {
                renameDialog.dismiss()
            }
        }
        renameDialog.show()
    }

    private fun setViews() {
        binding.close.setOnClickListener(this)
        binding.select.setOnClickListener(this)
        // This needs folder to be initialised by the extra read in onCreate.
        binding.title.text = folder.name

        // Run once here for the initial list; the observer runs it again on each update.
        checkVisibility()

        binding.filesRecyclerView.apply {
            layoutManager = GridLayoutManager(this@FolderActivity, 3, GridLayoutManager.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = filesAdapter
        }
    }

    private fun checkVisibility() {
        if (folder.files.size > 0) {
            // INVISIBLE keeps the hidden view's layout space, unlike GONE.
            binding.emptyPlaceholder.visibility = View.INVISIBLE
            binding.filesRecyclerView.visibility = View.VISIBLE
        } else {
            binding.emptyPlaceholder.visibility = View.VISIBLE
            binding.filesRecyclerView.visibility = View.INVISIBLE
        }
    }
}
