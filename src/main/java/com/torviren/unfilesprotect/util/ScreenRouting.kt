/*
 * Builds the intents for leaving the current screen: the paywall, a web page, a share text and an
 * email draft. Nothing here starts them.
 */
package com.torviren.unfilesprotect.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torviren.unfilesprotect.view.activity.PremiumActivity

object ScreenRouting {
    fun getPremiumIntent(context: Context) = Intent(context, PremiumActivity::class.java)

    fun getUrlIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** The text that shares the app: its store link. */
    fun getPlayStoreIntent(context: Context) = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // The link is built from the running package name, so another application id shares its
        // own store page.
        putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${context.packageName}")
    }

    /**
     * Using ACTION_SENDTO with a mailto URI limits the handlers to email apps.
     */
    fun getEmailIntent(address: String) = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
}
