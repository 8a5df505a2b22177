package com.torviren.unfilesprotect

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.torviren.unfilesprotect.constants.AppConstants
import com.torviren.unfilesprotect.util.UserPrefsManager
import com.torviren.unfilesprotect.view.activity.MainActivity
import com.torviren.unfilesprotect.view.activity.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    /**
     * resetStandIns clears ownedProducts and turns purchaseSucceeds back off; without it a product
     * bought here would stay owned for the next test in the same process.
     */
    @After
    fun tearDown() = resetStandIns()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun paywallShowsTheTilesSelectsTheTappedOneAndBuysIt() {
        val paywall = launch<PremiumActivity>()
        // Expected labels in tile order (weekly, monthly, yearly), each type followed by its price
        // text.
        assertEquals(listOf("Weekly", "$2.99 / week", "Monthly", "$7.99 / month", "Yearly", "$39.99 / year"),
            listOf(R.id.weekly_product_type, R.id.weekly_product_price, R.id.monthly_product_type,
                R.id.monthly_product_price, R.id.yearly_product_type, R.id.yearly_product_price).map { paywall.text(it) })

        // Buying before any tile is chosen must only show the select_product toast.
        paywall.click(R.id.buy_button)
        assertEquals(paywall.getString(R.string.select_product), ShadowToast.getTextOfLatestToast())

        // Tapping weekly and then monthly must leave only monthly activated, so the last tap
        // replaces the earlier selection.
        paywall.click(R.id.weekly_product)
        paywall.click(R.id.monthly_product)
        assertEquals(listOf(false, true, false), listOf(R.id.weekly_product, R.id.monthly_product, R.id.yearly_product)
            .map { paywall.findViewById<View>(it).isActivated })

        // purchaseSucceeds is still false, so the stub posts USER_CANCELED; idle() delivers it,
        // and the paywall must stay open without starting a screen.
        paywall.click(R.id.buy_button)
        idle()
        assertNull(shadowOf(paywall).nextStartedActivity)
        assertFalse(paywall.isFinishing)

        BillingClient.purchaseSucceeds = true
        paywall.click(R.id.buy_button)
        // nextStarted keeps idling, up to 10 s, until the posted purchase answer has led to
        // MainActivity being started.
        assertEquals(MainActivity::class.java.name, nextStarted(paywall).component?.className)
        assertTrue(UserPrefsManager.isPremiumPurchased(paywall))
        // The stub adds the bought sku to ownedProducts, which shows that the monthly tile buys
        // "unfilesprotect_monthly".
        assertEquals(setOf("unfilesprotect_monthly"), BillingClient.ownedProducts)
    }

    @Test
    fun limitedVersionOpensTheMainScreenUnpurchasedOrJustClosesForACaller() {
        val paywall = launch<PremiumActivity>()
        // Without the FROM_MAIN extra, the limited version goes on to MainActivity and leaves
        // premium unbought.
        paywall.click(R.id.limited_version_button)
        assertEquals(MainActivity::class.java.name, nextStarted(paywall).component?.className)
        assertFalse(UserPrefsManager.isPremiumPurchased(paywall))

        // With FROM_MAIN set, the same button must only finish with RESULT_CANCELED and start
        // nothing.
        val forMain = open<PremiumActivity>(Intent(paywall, PremiumActivity::class.java).putExtra("FROM_MAIN", true))
        forMain.click(R.id.limited_version_button)
        assertTrue(forMain.isFinishing)
        assertNull(shadowOf(forMain).nextStartedActivity)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(forMain).resultCode)
    }

    @Test
    fun termsAndPrivacyOpenTheirLinks() {
        val paywall = launch<PremiumActivity>()
        // Each click is followed by its own nextStarted, so the intents are collected in click
        // order: terms first, then privacy.
        val opened = listOf(R.id.terms_of_use, R.id.privacy_policy).map { paywall.click(it); nextStarted(paywall) }
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.map { it.action })
        assertEquals(listOf(AppConstants.TERMS_OF_USE_LINK, AppConstants.PRIVACY_POLICY_LINK), opened.map { it.dataString })
    }
}
