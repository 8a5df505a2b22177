/*
 * Loads and deletes user files off the main thread and publishes the results through LiveData.
 * Both public methods build RxJava pipelines that run on the io scheduler and deliver on the main
 * thread, and each subscription is kept in one CompositeDisposable that is cleared in onCleared.
 * readFiles fills in the MIME type and icon of each file in place before the list is published.
 */
package com.torviren.unfilesprotect.viewModel

import android.app.Application
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.torviren.unfilesprotect.model.FileIcon
import com.torviren.unfilesprotect.model.UserFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class FilesViewModel(app : Application) : AndroidViewModel(app) {

    private val disposable = CompositeDisposable()
    var filesLiveData = MutableLiveData<List<UserFile>>()
    private var filesStatusLiveData = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }

    /**
     * zip pairs the first value of delete with the first value of readFiles, so a pair is emitted
     * only after both have emitted. The list is published only when the delete result is true.
     */
    fun deleteFile(path: String, currentList: List<UserFile>) {
        disposable.add(
            Observable.zip(
                delete(path),
                readFiles(currentList),
                BiFunction<Boolean, List<UserFile>, Pair<Boolean, List<UserFile>>>({isDeleted : Boolean, list: List<UserFile> -> Pair(isDeleted, list) })
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    filesStatusLiveData.value = it.first
                    if(it.first) {
                        filesLiveData.value = it.second
                    }
                }
            )
        )
    }

    fun getFiles(currentList: List<UserFile>) {
        disposable.add(
            readFiles(currentList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    filesLiveData.value = it
                }
            )
        )
    }

    private fun delete(path: String) :  Observable<Boolean> = Observable.create {
        try {
            val uriPath = Uri.parse(path).path ?: throw NullPointerException()
            val file = File(uriPath)
            // If the file does not exist, no value is emitted, so the zip in deleteFile produces
            // no pair.
            if(file.exists()) {
                file.delete()
                it.onNext(true)
            }
        } catch (e : Exception) {
            it.onError(e)
        }
    }

    /**
     * The UserFile objects are changed in place, and the same list instance is emitted.
     */
    private fun readFiles(
        filesToRead: List<UserFile>,
    ) : Observable<List<UserFile>> =
        Observable.create {
            try {
                filesToRead.forEach { userFile ->
                    userFile.mimeType = getMimeType(userFile.path.replace("\\s".toRegex(), ""))
                    userFile.icon =
                        FileIcon.getFileIconByType(userFile.mimeType)
                }
                it.onNext(filesToRead)
            } catch (e: Exception) {
                it.onError(e)
            }
        }

    private fun getMimeType(path: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(path)
        return if (extension != null) {
            // An extension with no known MIME type maps to an empty string instead of null, and
            // FileIcon then chooses the icon from that empty string.
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
        }  else ""
    }
}
