/*
 * Stand-in for Google Play's billing client (com.android.billingclient:billing), which works only
 * with the Play billing service of a device: the members that the app calls. It answers unpaid:
 * nothing is owned and a purchase flow ends cancelled. Only a test's own call changes that, through
 * ownedProducts and purchaseSucceeds. Answers arrive asynchronously on the main thread.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

class Purchase(val skus: List<String>) {
    val purchaseState = PurchaseState.PURCHASED

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetails(val sku: String)

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skusList: List<String> = emptyList()
        private var skuType = ""

        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }

        fun setType(skuType: String) = apply { this.skuType = skuType }

        fun build() = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private lateinit var skuDetails: SkuDetails

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    var isReady = false
        private set

    /**
     * Unlike Play Billing, which connects to the device's Play service and can fail, setup here
     * always reports OK on the main looper.
     */
    fun startConnection(listener: BillingClientStateListener) = post {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * skuType is ignored: every owned product is returned, whatever its type, whereas Play Billing
     * filters by type.
     */
    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) = post {
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK),
            ownedProducts.map { Purchase(listOf(it)) }.toMutableList())
    }

    /**
     * Every requested sku is returned with only its id, even one that is not defined; Play Billing
     * returns only known products, with their prices.
     */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = post {
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skusList.map { SkuDetails(it) }.toMutableList())
    }

    /**
     * No Play purchase sheet is shown: the outcome depends only on purchaseSucceeds.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        post {
            if (purchaseSucceeds) {
                ownedProducts.add(params.skuDetails.sku)
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK),
                    mutableListOf(Purchase(listOf(params.skuDetails.sku))))
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * Has no effect here, whereas in Play Billing, build() refuses a client for which this was
         * not called.
         */
        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener!!)
    }

    object SkuType {
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    companion object {
        /** Products that the account owns: none, unless a test adds them. */
        val ownedProducts = mutableSetOf<String>()

        /** Whether a purchase flow ends bought: never, unless a test sets it. */
        var purchaseSucceeds = false

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
