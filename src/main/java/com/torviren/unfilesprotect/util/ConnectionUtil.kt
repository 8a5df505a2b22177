/*
 * Reports network reachability by reading the active network's capabilities from the system
 * connectivity service. isInternetConnectionAvailable joins a cellular check and a Wi-Fi check.
 * Both checks also count a VPN transport as connected, and both give false when there is no active
 * network.
 */
package com.torviren.unfilesprotect.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.torviren.unfilesprotect.MainApplication

private fun isCellularConnectionAvailable() = run {
    val connectivityManager =
        MainApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    connectivityManager.activeNetwork?.let {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(it)
        networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    } ?: false
}

fun isWifiConnected() = try {
    val connectivityManager =
        MainApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    connectivityManager?.let {
        connectivityManager.activeNetwork?.let {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(it)
            // Any exception here, including a null capabilities object reaching the !!, is caught
            // below and returned as false.
            networkCapabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } ?: false
    } ?: false
} catch (e: Exception) { false }

/**
 * The cellular check runs first, so the Wi-Fi check runs only when it returns false.
 */
fun isInternetConnectionAvailable(): Boolean = isCellularConnectionAvailable() || isWifiConnected()
