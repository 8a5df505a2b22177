/*
 * Decides where the app goes after launch by waiting for an InstallStatus on the event bus. An
 * organic install, or any state other than connected, goes through a purchase check. That check
 * stores the result and opens the main or premium screen. A connected non-organic install opens
 * the web purchase screen with the event attached. The bus subscription and the billing manager
 * are both created in onCreate and released in onDestroy.
 */
package com.torviren.unfilesprotect.view.activity

import android.content.Intent
import android.os.Bundle
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.billing.BillingManager
import com.torviren.unfilesprotect.model.InstallStatus
import com.torviren.unfilesprotect.model.enums.ConnectionState
import com.torviren.unfilesprotect.util.RxEventBus
import com.torviren.unfilesprotect.util.UserPrefsManager
import com.torviren.unfilesprotect.view.BaseActivity
import io.reactivex.disposables.Disposable

class SplashActivity : BaseActivity() {

    private lateinit var disposable: Disposable
    private lateinit var billingManager: BillingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        billingManager = BillingManager(this)
        observeEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        billingManager.destroy()
        disposable.dispose()
    }

    private fun observeEvent() {
        // If the bus returns no observable, the activity throws here. Otherwise this assigns the
        // lateinit field that onDestroy disposes.
        disposable = RxEventBus.listen(InstallStatus::class.java)?.subscribe {
            if (it.connectionInfo.connectionState == ConnectionState.CONNECTED) {
                // isOrganic is nullable. When it is null while connected, neither branch runs and
                // the splash stays open.
                if (it.appsFlyerEvent.isOrganic == true) {
                    startOrganic()
                } else if (it.appsFlyerEvent.isOrganic == false) {
                    startActivity(Intent(this, WebPurchaseActivity::class.java).apply { putExtra("AppsFlyerEvent", it.appsFlyerEvent) })
                    finish()
                }
            } else {
                startOrganic()
            }

        } ?: throw NullPointerException()

    }

    private fun startOrganic() {
        billingManager.checkPurchaseStatus(object : BillingManager.PurchaseStatusListener {
            override fun onResult(isPurchased: Boolean) {
                if (isPurchased) {
                    // The stored flag is overwritten each time this check runs, so the settings
                    // premium button follows the latest result.
                    UserPrefsManager.setIsPurchased(this@SplashActivity, true)
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                } else {
                    UserPrefsManager.setIsPurchased(this@SplashActivity, false)
                    startActivity(Intent(this@SplashActivity, PremiumActivity::class.java))
                }
                finish()
            }
        })
    }
}
