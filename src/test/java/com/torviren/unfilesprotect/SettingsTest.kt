/*
 * Walks from the main screen into settings and checks the intent that each settings row sends out.
 * It then buys the yearly plan through the paywall, which settings opens for a result. Afterwards
 * the premium button must be gone, both in the settings screen that waited for the result and in a
 * newly opened one.
 */
package com.torviren.unfilesprotect

import android.app.Activity
import android.content.Intent
import android.view.View
import com.android.billingclient.api.BillingClient
import com.torviren.unfilesprotect.constants.AppConstants
import com.torviren.unfilesprotect.view.activity.PremiumActivity
import com.torviren.unfilesprotect.view.activity.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Clears the billing purchases and the success flag that this test sets.
     */
    @After
    fun tearDown() = resetStandIns()

    /**
     * The click goes to the view with id item inside each row, not to the row's outer view.
     */
    private fun SettingsActivity.clickRow(id: Int) = findViewById<View>(id).findViewById<View>(R.id.item).performClick()

    @Test
    fun settingsOpenTheirIntentsAndAPurchaseHidesThePremiumButton() {
        val main = mainScreen()
        main.findViewById<View>(R.id.settings).performClick()
        // Kept so that settings can be opened a second time at the end, to check that the purchase
        // persists.
        val settingsIntent = nextStarted(main)
        val settings = open<SettingsActivity>(settingsIntent)
        val premiumButton = settings.findViewById<View>(R.id.premium_button)
        assertEquals(View.VISIBLE, premiumButton.visibility)

        settings.clickRow(R.id.share_app)
        val share = nextStarted(settings)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The share intent is a chooser that wraps the real share intent in EXTRA_INTENT; its text
        // is the store link built from the app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.torviren.unfilesprotect",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        settings.clickRow(R.id.contact_us)
        assertEquals("mailto:" + AppConstants.CONTACT_US, nextStarted(settings).dataString)
        assertEquals(listOf(AppConstants.PRIVACY_POLICY_LINK, AppConstants.TERMS_OF_USE_LINK, AppConstants.ABOUT_US_LINK),
            listOf(R.id.privacy_policy, R.id.terms_of_use, R.id.about_us).map { settings.clickRow(it); nextStarted(settings).dataString })

        premiumButton.performClick()
        // Read as a for-result start so the request code (200) can be checked and later paired
        // with the result.
        val forResult = shadowOf(settings).nextStartedActivityForResult
        assertEquals(200, forResult.requestCode)
        val paywall = open<PremiumActivity>(forResult.intent)
        BillingClient.purchaseSucceeds = true
        paywall.findViewById<View>(R.id.yearly_product).performClick()
        paywall.findViewById<View>(R.id.buy_button).performClick()
        // The purchase answer is posted, and the finish follows it, so a single idle() may not be
        // enough; idleUntil keeps trying for up to 10 s.
        idleUntil { paywall.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).resultCode)
        assertTrue(shadowOf(paywall).resultIntent.getBooleanExtra("PREMIUM_FOR_RESULT", false))
        // Robolectric does not deliver results between activities by itself, so the paywall's code
        // and data are handed back to settings by hand.
        shadowOf(settings).receiveResult(forResult.intent, shadowOf(paywall).resultCode, shadowOf(paywall).resultIntent)
        assertEquals(View.GONE, premiumButton.visibility)
        // A fresh settings screen must also hide the button, so the purchase is read from stored
        // state and not only from the result.
        assertEquals(View.GONE, open<SettingsActivity>(settingsIntent).findViewById<View>(R.id.premium_button).visibility)

        settings.findViewById<View>(R.id.close).performClick()
        assertTrue(settings.isFinishing)
    }
}
