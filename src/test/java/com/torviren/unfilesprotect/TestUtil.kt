package com.torviren.unfilesprotect

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.MimeTypeMap
import com.android.billingclient.api.BillingClient
import com.appsflyer.AppsFlyerLib
import org.junit.Assert.assertNotNull
import com.torviren.unfilesprotect.view.activity.MainActivity
import com.torviren.unfilesprotect.view.activity.PremiumActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Runs the main looper until the condition holds: Rx and billing answers arrive there. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs what is due on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The next screen that the activity opened, once it opens one; a permission request is passed over. */
fun nextStarted(activity: Activity): Intent {
    var intent: Intent? = null
    idleUntil {
        intent = shadowOf(activity).nextStartedActivity?.takeIf { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
        intent != null
    }
    assertNotNull("no screen opened", intent)
    return intent!!
}

/** Opens the screen that the intent names, as the system would. */
fun <T : Activity> open(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Starts the app from the manifest's launcher activity and opens the screen that the splash routes to. */
fun <T : Activity> launch(): T {
    val app = RuntimeEnvironment.getApplication()
    val splash = open<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    return open(nextStarted(splash))
}

/** From the start through the paywall's limited version to the main screen. */
fun mainScreen(): MainActivity {
    val paywall = launch<PremiumActivity>()
    paywall.findViewById<View>(R.id.limited_version_button).performClick()
    return open(nextStarted(paywall))
}

/** Writes files into the app's external folder (a folder name as getExternalFilesDir takes it, or a path under it). */
fun putFiles(folder: String, vararg names: String) = names.map { name ->
    File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "$folder/$name").apply {
        parentFile!!.mkdirs()
        writeText(name)
    }
}

/** Robolectric's MimeTypeMap is empty, where a device has the platform's table. */
fun registerMimeTypes() = mapOf("png" to "image/png", "txt" to "text/plain", "mp3" to "audio/mpeg", "mp4" to "video/mp4",
    "zip" to "application/zip", "pdf" to "application/pdf").forEach { (extension, type) ->
    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(extension, type)
}

/** Puts the stand-ins back as they ship: unpaid, organic. */
fun resetStandIns() {
    BillingClient.ownedProducts.clear()
    BillingClient.purchaseSucceeds = false
    AppsFlyerLib.conversionData = mapOf("af_status" to "Organic")
}
