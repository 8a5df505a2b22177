package com.torviren.unfilesprotect.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * All values live in the private "APP_SETTINGS" preferences file. Defaults are true for first-time
 * user and false for premium.
 */
object UserPrefsManager {
    @SuppressLint("CommitPrefEdits")
    private var editor: SharedPreferences.Editor? = null

    /* function to initialize settings SharedPreferences instance */
    private fun getSettingsInstance(context: Context) = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)

    /* method to retrieve value corresponding to the key: FIRST_TIME_USER from settings SharedPreferences instance */
    fun isFirstTimeUser(context: Context) = getSettingsInstance(context).getBoolean("FIRST_TIME_USER", true)

    /* method to update FIRST_TIME_USER value in settings SharedPreferences instance */
    fun setIsFirstTimeUser(context: Context, newValue: Boolean) = getSettingsInstance(context).edit().run {
        putBoolean("FIRST_TIME_USER", newValue)
        // apply writes to disk asynchronously, so an immediate read in the same process already
        // sees the new value.
        apply()
    }

    /* method to retrieve value corresponding to the key: IS_PREMIUM from settings SharedPreferences instance */
    fun isPremiumPurchased(context: Context) = getSettingsInstance(context).getBoolean("IS_PREMIUM", false)

    /* method to update IS_PREMIUM value in settings SharedPreferences instance */
    fun setIsPurchased(context: Context, newValue: Boolean) = getSettingsInstance(context).edit().run {
        // Writes asynchronously through apply, like setIsFirstTimeUser.
        putBoolean("IS_PREMIUM", newValue)
        apply()
        editor = this
    }
}
