/*
 * Reports whether the device has a connected active network.
 */
package com.yk.scan.fasts.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when a connected network is active.
 */
@Suppress("DEPRECATION")
fun Context.isInternetAvailable(): Boolean {
    // A missing ConnectivityManager gives false, and so does a null activeNetworkInfo when no
    // network is active.
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return cm.activeNetworkInfo?.isConnected == true
}
