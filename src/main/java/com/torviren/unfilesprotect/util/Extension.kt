package com.torviren.unfilesprotect.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.torviren.unfilesprotect.MainApplication
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.model.FileIcon
import com.torviren.unfilesprotect.model.UserFile
import com.torviren.unfilesprotect.model.UserFolder

import java.io.File
import java.util.stream.Stream

// Extension functions lets you define new functions, that cover the situation where you might be using a class provided by the SDK and add some properties of your own.

/**
 * Convenience extension function to scale the value by the device's screen density.
 * @param context Not used; the density is read from the system resources.
 * @return The scaled value.
 */
fun Int.dpToPixels(context: Context): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Convenience extension function to scale the value by the device's screen density.
 * @param context Not used; the density is read from the system resources.
 * @return The scaled value.
 */
fun Int.pixelsToDp(context: Context): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Convenience extension function to display a Toast message.
 * @param message The message to be displayed.
 */
fun Context.shortToast(message: String) = run {
    // Exceptions are swallowed. Off the main thread the toast is posted, so it shows later.
    // showToast ignores non-Activity contexts, so an application context shows nothing.
    try {
        // Check if the current thread is the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(this, message, Toast.LENGTH_SHORT)
        } else {
            // Post the task to the main thread
            Handler(Looper.getMainLooper()).post {
                showToast(this, message, Toast.LENGTH_SHORT)
            }
        }
    } catch (e: Exception) { }
}

/**
 * Convenience extension function to display a Toast message.
 * @param message The message to be displayed.
 */
fun Context.longToast(message: String) = run {
    // Same as shortToast but long duration; with an application context nothing is shown.
    try {
        // Check if the current thread is the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(this, message, Toast.LENGTH_LONG)
        } else {
            // Post the task to the main thread
            Handler(Looper.getMainLooper()).post {
                showToast(this, message, Toast.LENGTH_LONG)
            }
        }
    } catch (e: Exception) { }
}

/**
 * Convenience extension function,
 * change the color of the drawable.
 * @param color color for changing the drawable to own.
 * @return The wrapped, tinted drawable.
 */
fun Drawable.changeTint(@ColorRes color: Int): Drawable = run {
    // The wrapped drawable may be a different object from this. Callers must use the returned
    // value, not the receiver.
    val wrappedDrawable = DrawableCompat.wrap(this)
    wrappedDrawable?.let {
        DrawableCompat.setTint(
            it,
            MainApplication.appContext.resources.getColor(color, null)
        )
    }
    // Can be null if wrap returned null; the tint step is then skipped.
    wrappedDrawable
}

/* ViewGroup extension - sets all child views (of a given ViewGroup) into not selected state */
fun ViewGroup.deselectChildViews(viewToSelect: View) = run {
    // Clears every child, including viewToSelect if it is a child. The toggle below then always
    // leaves that view activated.
    for (i in 0 until this.childCount) {
        val child = this.getChildAt(i)
        child.isActivated = false
    }
    // toggle the selected state for the given view
    viewToSelect.isActivated = !viewToSelect.isActivated
}

// Extension function to get a string from a resource ID
fun Int.stringFromResource(): String {
    // An unknown resource ID returns an empty string instead of throwing.
    return try {
        MainApplication.appContext.getString(this)
    } catch (e: Exception) {
        println("Invalid resource ID: $e")
        ""
    }
}

// Extension function to get a drawable from a resource ID
fun Int.drawableFromResource(): Drawable? {
    // An invalid ID falls back to the placeholder drawable.
    return try {
        ResourcesCompat.getDrawable(MainApplication.appContext.resources, this, null)
    } catch (e: Exception) {
        ResourcesCompat.getDrawable(MainApplication.appContext.resources, R.drawable.ic_placeholder, null)
    }
}

/* extension to cast a file into a user folder instance */
fun File.toUserFolder(): UserFolder? = this.listFiles()?.toFileList()?.let { list ->
    this.listFiles()?.size?.toLong()?.let { size ->
        UserFolder(this.name, this.absolutePath, file = this, 0, 0, size, list.toMutableList())
    }
}

/** Extension function to map an array of files to a list of UserFile instances */
fun Array<File>.toFileList(): List<UserFile> = mutableListOf<UserFile>().also { list ->
    this.forEach {
        // Every entry gets the FILE icon, directories included.
        list.add(
            UserFile(it.name, it.absolutePath, icon = FileIcon.FILE, file = it)
        )
    }
}

/* extension for merging lists */
fun <T> Pair<List<T>, List<T>>.merge(): List<T> = mutableListOf<T>().also { result -> Stream.of(this.first, this.second).forEach { it?.let(result::addAll) } }
