/*
 * Lists folders under the app's external files directories and publishes them through LiveData.
 * Each public request runs its observables on the IO scheduler and sets LiveData values on the
 * main thread. User folders are the subdirectories of the "User" directory, and category folders
 * are six fixed entries whose files are picked by MIME type. fetchFolders and createFolder zip two
 * sources into a Pair and publish both halves, while makeSearchRequest filters the files of every
 * folder by name. All subscriptions go into one CompositeDisposable that onCleared disposes.
 */
package com.torviren.unfilesprotect.viewModel

import android.app.Application
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.util.merge
import com.torviren.unfilesprotect.util.toFileList
import com.torviren.unfilesprotect.util.toUserFolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class FoldersViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Set by fetchFolders, and by createFolder only after a folder was really added.
     */
    var userFoldersLiveData = MutableLiveData<List<UserFolder>>()
    var categoryFolderLiveData = MutableLiveData<List<UserFolder>>()
    /**
     * True when createFolder made a new folder, false when the name already existed.
     */
    var newFolderLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the latest search hits, or an empty list when the search failed.
     */
    var searchResultLiveData = MutableLiveData<MutableList<UserFile>>()
    /**
     * Keeps every running request so onCleared can stop them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops results from reaching LiveData after the view model is gone.
        compositeDisposable.clear()
    }

    /**
     * Any error from searchFile, such as a null folder file, also ends in an empty list rather
     * than an unhandled error.
     */
    fun makeSearchRequest(name: String) {
        compositeDisposable.add(
            searchFile(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ files ->
                    searchResultLiveData.value = files
                }, {
                    // A search text that is no valid pattern matches nothing.
                    searchResultLiveData.value = mutableListOf()
                })
        )
    }

    /**
     * zip subscribes to its sources in order on the same IO thread, and addUserFolder emits
     * synchronously, so the folder list is read after mkdirs and already contains the new folder.
     */
    fun createFolder(folderName: String) {
        compositeDisposable.add(
            Observable.zip(
                addUserFolder(folderName),
                getUserFolders(),
                BiFunction<Boolean, List<UserFolder>, Pair<Boolean, List<UserFolder>>> { isCreated, userFolders ->
                    Pair(isCreated, userFolders)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    newFolderLiveData.value = result.first
                    // When the name already exists, the shown folder list is left unchanged.
                    if (result.first) {
                        userFoldersLiveData.value = result.second
                    }
                }
        )
    }

    /**
     * Both lists are published together, only after each source has emitted once.
     */
    fun fetchFolders() {
        compositeDisposable.add(
            Observable.zip(getUserFolders(), getCategoryFolders(),
                BiFunction<List<UserFolder>, List<UserFolder>, Pair<List<UserFolder>, List<UserFolder>>> { userFolders, categoryFolders ->
                    Pair(userFolders, categoryFolders)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { folders ->
                    userFoldersLiveData.value = folders.first
                    categoryFolderLiveData.value = folders.second

                }
        )
    }

    /**
     * With the default "" the empty pattern matches every name, so all files of all folders are
     * returned.
     */
    fun searchFile(name: String = ""): Observable<MutableList<UserFile>> {
        return Observable.create { emitter ->

            try {

                // Both folder sets are read synchronously here, on whichever thread subscribes.
                val searchFolders = Pair(getUserFoldersList(), getCategoryFoldersList()).merge()

                val allFileList = mutableListOf<UserFile>()

                // Only directory entries contribute files. The search stops with an error when any
                // `file` here is null.
                searchFolders.forEach { folder ->
                    if (folder.file!!.isFile.not())
                        allFileList.addAll(folder.files)
                }

                // The search text is used as a regular expression against file names
                val resultFiles = allFileList.filter { file ->
                    Regex(name).containsMatchIn(file.name)
                }

                // Exactly one list is emitted, and the observable never completes.
                emitter.onNext(
                    resultFiles.toMutableList()
                )

            } catch (e: Exception) {
                // This catches every Exception, including a bad pattern from Regex and the null
                // checks above, and routes it to onError.
                emitter.onError(e)
            }

        }
    }


    /**
     * Emits true when the folder did not exist before this call. When getExternalFilesDir returns
     * null, the File parent is null and folderName is used as a relative path.
     */
    private fun addUserFolder(folderName: String): Observable<Boolean> {
        return Observable.create { emitter ->
            val userExternalFolder = File(app.getExternalFilesDir("User")?.absolutePath, folderName)
            if (!userExternalFolder.exists()) {
                userExternalFolder.mkdirs()
                emitter.onNext(true)
            } else {
                emitter.onNext(false)
            }
        }
    }

    /**
     * Only IOException is turned into onError. Other exceptions from the listing are not caught
     * here.
     */
    private fun getUserFolders(): Observable<List<UserFolder>> {
        return Observable.create { emitter ->
            try {
                emitter.onNext(getUserFoldersList())
            } catch (e: IOException) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Gives "" when the path has no extension or the extension has no known MIME type. Such files
     * then match only the empty pattern. Whitespace is removed first because
     * getFileExtensionFromUrl yields no extension for names with spaces.
     */
    private fun getMimeType(path: String): String {
        // For "my photo.jpg" the spaces are stripped to give "myphoto.jpg", then the extension
        // "jpg", then "image/jpeg".
        return MimeTypeMap.getFileExtensionFromUrl(path.replace("\\s".toRegex(), ""))?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
        }.orEmpty()
    }

    /**
     * Builds the six category folders when subscribed, on the subscribing thread.
     */
    private fun getCategoryFolders(): Observable<List<UserFolder>> {
        return Observable.create { emitter ->
            try {
                emitter.onNext(getCategoryFoldersList())
            } catch (e: IOException) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Only subdirectories of "User" become folders, and plain files there are skipped. Null from
     * toUserFolder drops the entry. The result is an empty list when the directory or its listing
     * is null.
     */
    private fun getUserFoldersList(): List<UserFolder> {
        val result: MutableList<UserFolder> = mutableListOf()
        app.getExternalFilesDir("User")?.listFiles()?.forEach { file ->
            if (file.isFile.not()) {
                file.toUserFolder()?.let { folder ->
                    result.add(folder)
                }
            }
        }
        return result
    }

    private fun getCategoryFoldersList(): List<UserFolder> {
        // The six categories always appear in this fixed order. Each !! throws when the matching
        // external directory or its file list is null, which stops the whole list.
        return arrayListOf(
            UserFolder(
                name = "Images",
                path = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath!!,
                file = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                iconId = R.drawable.ic_images_folder,
                backgroundId = R.color.colorOrange,
                size = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.length()!!,
                files = getFilesList(Environment.DIRECTORY_PICTURES)!!
            ),
            UserFolder(
                name = "Videos",
                path = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath!!,
                file = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                iconId = R.drawable.ic_videos_folder,
                backgroundId = R.color.colorPurple,
                size = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.length()!!,
                files = getFilesList(Environment.DIRECTORY_MOVIES)!!
            ),
            UserFolder(
                name = "Audio",
                path = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.absolutePath!!,
                file = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                iconId = R.drawable.ic_audio_folder,
                backgroundId = R.color.colorPink,
                size = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.length()!!,
                files = getFilesList(Environment.DIRECTORY_MUSIC)!!
            ),
            UserFolder(
                name = "Documents",
                path = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath!!,
                file = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                iconId = R.drawable.ic_documents_folder,
                backgroundId = R.color.colorLightGreen,
                size = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.length()!!,
                files = getFilesList(Environment.DIRECTORY_DOCUMENTS)!!
            ),
            UserFolder(
                name = "Downloads",
                path = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath!!,
                file = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                iconId = R.drawable.ic_downloads_folder,
                backgroundId = R.color.colorYellow,
                size = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.length()!!,
                files = getFilesList(Environment.DIRECTORY_DOWNLOADS)!!
            ),
            UserFolder(
                name = "ZIPs",
                path = app.getExternalFilesDir("Archives")?.absolutePath!!,
                file = app.getExternalFilesDir("Archives"),
                iconId = R.drawable.ic_archives_folder,
                backgroundId = R.color.colorGreen,
                size = app.getExternalFilesDir("Archives")?.length()!!,
                files = getFilesList("Archives")!!
            )
        )
    }

    /**
     * Maps a directory name to a MIME pattern. Any other name gets the empty pattern, which keeps
     * every file. Returns null when the directory or its listing is unavailable.
     */
    private fun getFilesList(fileType: String): MutableList<UserFile>? {
        val filterPattern: Regex =
            when {
                // For example "song.mp3" in Music gives "audio/mpeg", which contains "audio/" and
                // is kept.
                fileType == Environment.DIRECTORY_PICTURES -> {
                    "(image\\/)".toRegex()
                }
                fileType == Environment.DIRECTORY_MOVIES -> {
                    "(video\\/)".toRegex()
                }
                fileType == Environment.DIRECTORY_MUSIC -> {
                    "(audio\\/)".toRegex()
                }
                // Matches Word formats, PDF and any "text/" type.
                fileType == Environment.DIRECTORY_DOCUMENTS -> {
                    "(application\\/vnd\\.openxmlformats-officedocument\\.wordprocessingml\\.document|application\\/vnd\\.openxmlformats-officedocument\\.wordprocessingml\\.template|application\\/msword|application\\/msword|text\\/|application\\/pdf)".toRegex()
                }
                // For example "pack.zip" gives "application/zip" and is kept.
                fileType == "Archives" -> {
                    "(application\\/zip|application\\/x-7z-compressed|application\\/zip|application\\/rar|application\\/x-tar|application\\/x-iso9660-image|application\\/java-archive)".toRegex()
                }
                else -> {
                    "".toRegex()
                }
            }

        // contains looks for the pattern anywhere in the MIME string. A file whose type is unknown
        // gets "", so it passes only the empty pattern.
        return app.getExternalFilesDir(fileType)?.listFiles()?.toFileList()?.filter { file ->
            getMimeType(file.path).contains(filterPattern)
        }?.toMutableList()
    }

}
