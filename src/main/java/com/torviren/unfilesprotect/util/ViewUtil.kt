package com.torviren.unfilesprotect.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.ColorRes

// function for changing the color of your app/system's status bar
fun setStatusBarColor(activity: Activity, @ColorRes color: Int, lightStatusBar: Boolean){
    // Get the window from the activity
    val window: Window = activity.window

    // Let the window draw the system bar backgrounds
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // Set the status bar color
    window.statusBarColor = activity.resources.getColor(color, null)

    // Use a light status bar if requested, otherwise keep the current flags
    window.decorView.systemUiVisibility = if(lightStatusBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else window.decorView.systemUiVisibility
}

// function to hide keyboard
fun hideKeyboard(view: View) {
    // Uses the view's own context to look up the input method service.
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 hides the keyboard whether or not it was shown implicitly.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/* internal function */
internal fun showToast(context: Context, message: String, length: Int) {
    // Only show the Toast when the context is an Activity
    if (context is Activity) {
        // Toasts are limited to Activity contexts, so any other context is silently ignored.
        Toast.makeText(context, message, length).show()
    }
}
