package com.torviren.unfilesprotect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.appsflyer.AppsFlyerLib
import org.junit.Assert.assertNotNull
import com.torviren.unfilesprotect.view.activity.MainActivity
import com.torviren.unfilesprotect.view.activity.PremiumActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

/** The next screen that the activity opened, once it opens one. */
fun nextStarted(activity: Activity): Intent {
    var intent: Intent? = null
    idleUntil { shadowOf(activity).nextStartedActivity.also { intent = it } != null }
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

/** Puts the stand-ins back as they ship: unpaid, organic. */
fun resetStandIns() {
    BillingClient.ownedProducts.clear()
    BillingClient.purchaseSucceeds = false
    AppsFlyerLib.conversionData = mapOf("af_status" to "Organic")
}
