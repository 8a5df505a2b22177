package com.torviren.unfilesprotect.databinding

import android.view.View
import android.webkit.WebView
import androidx.databinding.ViewDataBinding
import com.torviren.unfilesprotect.R

/**
 * Binding of R.layout.activity_web_purchase, as the data-binding compiler would generate it.
 */
class ActivityWebPurchaseBinding(root: View) : ViewDataBinding(root) {
    val webView: WebView = root as WebView

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivityWebPurchaseBinding(view)
    }
}
