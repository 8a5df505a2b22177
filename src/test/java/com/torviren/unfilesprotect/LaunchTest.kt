/*
 * Checks where launch lands and how BillingManager answers. Each test sets what the billing client
 * owns and what attribution data arrives, then launches and inspects the resulting screen. An
 * owned subscription lands on MainActivity and nothing owned lands on PremiumActivity. A
 * non-organic install with a network opens WebPurchaseActivity, and without one it opens the
 * paywall.
 */
package com.torviren.unfilesprotect

import android.app.Activity
import android.net.ConnectivityManager
import android.webkit.WebView
import com.android.billingclient.api.BillingClient
import com.appsflyer.AppsFlyerLib
import com.torviren.unfilesprotect.billing.BillingConstants
import com.torviren.unfilesprotect.billing.BillingManager
import com.torviren.unfilesprotect.model.AppsFlyerEvent
import com.torviren.unfilesprotect.util.UserPrefsManager
import com.torviren.unfilesprotect.view.activity.MainActivity
import com.torviren.unfilesprotect.view.activity.PremiumActivity
import com.torviren.unfilesprotect.view.activity.WebPurchaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @After
    fun tearDown() = resetStandIns()

    @Test
    fun splashOpensThePaywallWhenNothingIsOwned() {
        val screen = launch<Activity>()
        assertTrue(screen is PremiumActivity)
        // Landing on the paywall leaves the stored premium flag false.
        assertFalse(UserPrefsManager.isPremiumPurchased(screen))
    }

    @Test
    fun splashOpensTheMainScreenForAnOwnedSubscription() {
        // Any owned subscription counts, the yearly one here, because isPurchased accepts any
        // PURCHASED entry.
        BillingClient.ownedProducts.add(BillingConstants.SUBSCRIPTION_YEARLY.first)
        val screen = launch<Activity>()
        assertTrue(screen is MainActivity)
        assertTrue(UserPrefsManager.isPremiumPurchased(screen))
    }

    @Test
    fun nonOrganicInstallGoesToThePaywallWhenOffline() {
        AppsFlyerLib.conversionData = mapOf("af_status" to "Non-organic")
        val app = RuntimeEnvironment.getApplication()
        // With no active network the status is DISCONNECTED, so the non-organic install falls back
        // to the paywall instead of the web page.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertTrue(launch<Activity>() is PremiumActivity)
    }

    @Test
    fun billingManagerAnswersFromTheClientsPurchases() {
        val manager = BillingManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        val answers = mutableListOf<Boolean>()
        val purchase = object : BillingManager.PurchaseSuccessListener {
            override fun onPurchaseSuccess(isSuccessful: Boolean) { answers += isSuccessful }
        }
        val status = object : BillingManager.PurchaseStatusListener {
            override fun onResult(isPurchased: Boolean) { answers += isPurchased }
        }
        // Until purchaseSucceeds is set, the purchase and the status check both answer false.
        // After it is set, both answer true, giving false, false, true, true.
        manager.purchaseProduct("unfilesprotect_weekly", purchase)
        // idle runs the queued callbacks so each answer is recorded before the next call.
        idle()
        manager.checkPurchaseStatus(status)
        idle()
        BillingClient.purchaseSucceeds = true
        manager.purchaseProduct("unfilesprotect_weekly", purchase)
        idle()
        manager.checkPurchaseStatus(status)
        idle()
        assertEquals(listOf(false, false, true, true), answers)
    }

    @Test
    fun webPurchaseLoadsThePageAndBuysOnNavigation() {
        // af_sub1 travels from the attribution data into both the intent extra and the page URL.
        AppsFlyerLib.conversionData = mapOf("af_status" to "Non-organic", "af_sub1" to "spring")
        val web = launch<Activity>()
        assertTrue(web is WebPurchaseActivity)
        val event = web.intent.getParcelableExtra<AppsFlyerEvent>("AppsFlyerEvent")!!
        assertEquals(false to "spring", event.isOrganic to event.afSub1)
        val webView = web.findViewById<WebView>(R.id.web_view)
        // The query gets organic=false, af_sub1=spring and the device language, en here.
        assertEquals("https://pay.torviren.example/subscribe?organic=false&af_sub1=spring&lang=en", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        // Any navigation in the page is taken as a purchase attempt; while purchases fail, no
        // screen is started.
        client.shouldOverrideUrlLoading(webView, null as android.webkit.WebResourceRequest?)
        idle()
        assertEquals(null, shadowOf(web).nextStartedActivity)
        BillingClient.purchaseSucceeds = true
        // Once purchases succeed, a navigation buys BUY_VIEW_PRODUCT_TYPE, stores the premium flag
        // and opens MainActivity.
        client.shouldOverrideUrlLoading(webView, null as android.webkit.WebResourceRequest?)
        assertEquals(MainActivity::class.java.name, nextStarted(web).component?.className)
        assertTrue(UserPrefsManager.isPremiumPurchased(web))
        assertTrue(BillingConstants.BUY_VIEW_PRODUCT_TYPE in BillingClient.ownedProducts)
    }
}
