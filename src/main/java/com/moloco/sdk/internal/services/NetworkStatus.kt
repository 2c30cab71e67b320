package com.moloco.sdk.internal.services

import android.content.Context
import android.net.ConnectivityManager

/** Reads the device's connectivity at the time of each call. */
class NetworkStatus(private val context: Context) {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
