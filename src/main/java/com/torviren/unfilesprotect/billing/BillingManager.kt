/*
 * Wraps the Play billing client for subscription checks and purchases. Both public operations go
 * through connect. If the client is ready, connect runs the work at once; otherwise it starts a
 * connection and then runs the work or the failure callback. A purchase stores its product id and
 * listener, queries the product details and launches the billing flow. The outcome comes back
 * through onPurchasesUpdated to the stored listener. isPurchased is the one ownership rule shared
 * by the status check and the purchase result.
 */
package com.torviren.unfilesprotect.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.appsflyer.AppsFlyerLib

/**
 * Subscriptions through the Play billing client. purchaseProduct needs an Activity as the context.
 */
class BillingManager(private val context: Context) : PurchasesUpdatedListener {

    interface PurchaseStatusListener {
        fun onResult(isPurchased: Boolean)
    }

    interface PurchaseSuccessListener {
        fun onPurchaseSuccess(isSuccessful: Boolean)
    }

    /**
     * This manager is registered as the listener for every purchase update the client reports.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    /**
     * Holds only the latest purchaseProduct listener, so an earlier unfinished purchase reports to
     * whichever listener was set last.
     */
    private var purchaseSuccessListener: PurchaseSuccessListener? = null
    /**
     * Holds the last id passed to purchaseProduct. It stays empty until a purchase has been
     * started, and trackPurchaseEvent reports it.
     */
    private var productId = ""

    /** Purchased when any subscription is owned; a failed connection or query counts as not purchased. */
    fun checkPurchaseStatus(listener: PurchaseStatusListener) = connect({ listener.onResult(false) }) {
        // Queries only subscriptions; one-time products are not considered.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
            listener.onResult(isPurchased(result, purchases))
        }
    }

    /** The listener hears true once the product is bought, false when the purchase fails or is cancelled. */
    fun purchaseProduct(productId: String, listener: PurchaseSuccessListener) = connect({ listener.onPurchaseSuccess(false) }) {
        // Both values are stored before the details query, so the update callback and
        // trackPurchaseEvent refer to this purchase.
        this.productId = productId
        purchaseSuccessListener = listener
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(BillingClient.SkuType.SUBS).build()
        billingClient.querySkuDetailsAsync(params) { result, skuDetailsList ->
            val skuDetails = skuDetailsList?.firstOrNull()
            // Only the first details entry is used. An error code or an empty or null list reports
            // false without showing the billing screen.
            if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                // If the manager was built with a non-Activity context, this cast throws
                // ClassCastException.
                billingClient.launchBillingFlow(context as Activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
            } else {
                listener.onPurchaseSuccess(false)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A null purchase list is treated as empty. Example: an OK response with one PURCHASED
        // purchase gives true, while USER_CANCELED gives false whatever the list holds.
        purchaseSuccessListener?.onPurchaseSuccess(isPurchased(billingResult, purchases.orEmpty()))
    }

    /**
     * Logs af_purchase with whatever productId was stored last.
     */
    fun trackPurchaseEvent() {
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", mapOf("af_content_id" to productId))
    }

    fun destroy() {
        // Closes the connection. A later public call goes back through connect, which starts a new
        // connection when the client is not ready.
        billingClient.endConnection()
    }

    /**
     * True only when the response is OK and at least one purchase is in the PURCHASED state, so
     * PENDING purchases do not count.
     */
    private fun isPurchased(result: BillingResult, purchases: List<Purchase>) =
        result.responseCode == BillingClient.BillingResponseCode.OK &&
                purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    private fun connect(onFailure: () -> Unit, onReady: () -> Unit) {
        // A ready client skips the connection step and runs the work right away on the caller's
        // thread.
        if (billingClient.isReady) return onReady()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) onReady() else onFailure()
            }

            // A dropped connection is not handled here; the next public call reconnects if the
            // client is no longer ready.
            override fun onBillingServiceDisconnected() {}
        })
    }
}
