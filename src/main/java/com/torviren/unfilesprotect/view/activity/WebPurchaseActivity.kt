/*
 * Shows a subscription purchase web page built from the event passed in by the splash screen. It
 * moves to the main screen when the event bus delivers the string "isSuccessful". The page's
 * client is a WebViewListener that gets this activity and a lazily created BillingManager. The bus
 * subscription is set up before the page starts loading.
 */
package com.torviren.unfilesprotect.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.billing.BillingConstants
import com.torviren.unfilesprotect.billing.BillingManager
import com.torviren.unfilesprotect.databinding.ActivityWebPurchaseBinding
import com.torviren.unfilesprotect.listener.WebViewListener
import com.torviren.unfilesprotect.model.AppsFlyerEvent
import com.torviren.unfilesprotect.util.RxEventBus
import com.torviren.unfilesprotect.view.BaseActivity
import io.reactivex.disposables.Disposable
import java.util.Locale

class WebPurchaseActivity : BaseActivity() {

    private var subscriptionUrl = ""

    private lateinit var binding: ActivityWebPurchaseBinding
    private val billingManager: BillingManager by lazy { BillingManager(this) }
    private lateinit var webViewEvent: Disposable
    private var appsFlyerEvent: AppsFlyerEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_purchase)
        if (intent != null) {
            // Without this extra, appsFlyerEvent stays null, and the organic and afSub1 format
            // arguments are null.
            appsFlyerEvent = intent.getParcelableExtra("AppsFlyerEvent")
            // Placeholders are filled in order: the organic flag, afSub1, then the device language
            // code, such as "en".
            subscriptionUrl = String.format(
                    BillingConstants.BUY_VIEW_DOMAIN,
                    appsFlyerEvent?.isOrganic,
                    appsFlyerEvent?.afSub1,
                    Locale.getDefault().language
            )
        }

        observeWebViewEvent()
        setWebView(subscriptionUrl)
    }

    private fun observeWebViewEvent() {
        // Receives every String event on the bus and ignores all values except "isSuccessful". A
        // null observable makes the activity throw here.
        webViewEvent = RxEventBus.listen(String::class.java)?.subscribe { event ->
            if (event == "isSuccessful") {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } ?: throw NullPointerException()
    }

    private fun setWebView(url: String) {
        binding.webView.apply {
            settings.javaScriptEnabled = true
            loadUrl(url)
            // Creating the listener is what first constructs billingManager through its lazy
            // delegate.
            webViewClient = WebViewListener(this@WebPurchaseActivity, billingManager)
        }
    }
}
