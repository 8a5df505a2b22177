package com.torviren.unfilesprotect.billing

/**
 * Each subscription is a pair of its product id and the price shown for it.
 */
object BillingConstants {
    val SUBSCRIPTION_WEEKLY = Pair("unfilesprotect_weekly", "$2.99")
    val SUBSCRIPTION_MONTHLY = Pair("unfilesprotect_monthly", "$7.99")
    val SUBSCRIPTION_YEARLY = Pair("unfilesprotect_yearly", "$39.99")
    const val SUBSCRIPTION_FREE_TRIAL = "free_trial"

    /** The product that the web purchase page sells. */
    val BUY_VIEW_PRODUCT_TYPE = SUBSCRIPTION_WEEKLY.first

    /** The web purchase page, filled with the organic flag, af_sub1 and the language. */
    const val BUY_VIEW_DOMAIN = "https://pay.torviren.example/subscribe?organic=%s&af_sub1=%s&lang=%s"
}
