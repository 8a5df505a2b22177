/*
 * Turns any link navigation inside a WebView into a purchase attempt: each intercepted URL starts
 * a billing purchase instead of loading a page. On success, the purchased flag is saved to user
 * prefs, the purchase is tracked, and the string event is published on RxEventBus so other screens
 * can react. A failed purchase changes nothing.
 */
package com.torviren.unfilesprotect.listener

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torviren.unfilesprotect.billing.BillingConstants
import com.torviren.unfilesprotect.billing.BillingManager
import com.torviren.unfilesprotect.util.RxEventBus
import com.torviren.unfilesprotect.util.UserPrefsManager

class WebViewListener(val context : Context,
                      private val billingManager : BillingManager) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.let {
            purchaseProduct()
            it.addJavascriptInterface(Unit, "buySubscription();")
        }

        // Returning true keeps the WebView from loading the requested URL itself, even when view
        // is null.
        return true
    }


    @JavascriptInterface
    fun purchaseProduct() {
        billingManager.purchaseProduct(
            BillingConstants.BUY_VIEW_PRODUCT_TYPE,
            object : BillingManager.PurchaseSuccessListener {
                override fun onPurchaseSuccess(isSuccessful: Boolean) {
                    if (isSuccessful) {
                        UserPrefsManager.setIsPurchased(context, isSuccessful)
                        billingManager.trackPurchaseEvent()
                        RxEventBus.publish("isSuccessful")
                    }
                }
            })
    }
}
