package com.torviren.unfilesprotect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.appsflyer.AppsFlyerLib
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds: Rx and billing answers arrive there. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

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

/** Puts the stand-ins back as they ship: unpaid, organic. */
fun resetStandIns() {
    BillingClient.ownedProducts.clear()
    BillingClient.purchaseSucceeds = false
    AppsFlyerLib.conversionData = mapOf("af_status" to "Organic")
}
