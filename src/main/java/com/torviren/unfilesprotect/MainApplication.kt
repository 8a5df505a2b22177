/*
 * Starts the attribution SDK as the process starts and turns its one-time conversion callback into
 * an InstallStatus on RxEventBus. The success and failure callbacks both go through
 * publishInstallStatus, so either outcome publishes a status; a failure carries a default
 * AppsFlyerEvent. publishInstallStatus pairs that event with the network state read at that
 * moment. appContext is assigned before anything else, so other code can reach a Context without
 * holding an Activity.
 */
package com.torviren.unfilesprotect

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.torviren.unfilesprotect.model.AppsFlyerEvent
import com.torviren.unfilesprotect.model.ConnectionInfo
import com.torviren.unfilesprotect.model.InstallStatus
import com.torviren.unfilesprotect.model.enums.ConnectionState
import com.torviren.unfilesprotect.util.RxEventBus
import com.torviren.unfilesprotect.util.isInternetConnectionAvailable

/**
 * Publishes the InstallStatus that SplashActivity waits for once the install's attribution data
 * arrives.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        // init registers the conversion listener and start(this) begins tracking. The listener's
        // two callbacks are the only place that publishes.
        AppsFlyerLib.getInstance().init(APPS_FLYER_DEV_KEY, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                // The install counts as organic unless af_status is exactly "Non-organic". A null
                // map or a missing key gives organic, and a missing af_sub1 becomes an empty
                // string. Example: {af_status: "Non-organic", af_sub1: "spring"} gives (false,
                // "spring").
                publishInstallStatus(AppsFlyerEvent(
                    conversionData?.get("af_status") != "Non-organic",
                    conversionData?.get("af_sub1")?.toString() ?: ""))
            }

            override fun onConversionDataFail(error: String?) {
                publishInstallStatus(AppsFlyerEvent())
            }
        }, this).start(this)
    }

    private fun publishInstallStatus(appsFlyerEvent: AppsFlyerEvent) {
        // Connectivity is sampled when the callback arrives, not at app start, so the published
        // state reflects that moment.
        val isConnected = isInternetConnectionAvailable()
        val connectionState = if (isConnected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        RxEventBus.publish(InstallStatus(ConnectionInfo(isConnected, connectionState), appsFlyerEvent))
    }

    companion object {
        private const val APPS_FLYER_DEV_KEY = "unfilesprotect"

        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }
}
