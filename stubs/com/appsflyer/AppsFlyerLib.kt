/*
 * Stand-in for AppsFlyer's attribution SDK (com.appsflyer:af-android-sdk), whose servers no machine
 * here may reach: the members that the app calls. start() reports the install's attribution data
 * asynchronously on the main thread, as the real service does: an organic install, unless a test's
 * own call sets other conversionData before it is reported. Logged events go to the log only.
 */
package com.appsflyer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?)

    fun onConversionDataFail(error: String?)
}

class AppsFlyerLib private constructor() {
    private var conversionListener: AppsFlyerConversionListener? = null

    fun init(devKey: String, conversionListener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.conversionListener = conversionListener
        return this
    }

    fun start(context: Context) {
        Handler(Looper.getMainLooper()).post {
            conversionListener?.onConversionDataSuccess(conversionData.toMutableMap())
        }
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        Log.i("AppsFlyerLib", "$eventName $eventValues")
    }

    companion object {
        private val instance = AppsFlyerLib()

        /** The attribution data that start() reports. */
        var conversionData: Map<String, Any> = mapOf("af_status" to "Organic")

        @JvmStatic
        fun getInstance() = instance
    }
}
