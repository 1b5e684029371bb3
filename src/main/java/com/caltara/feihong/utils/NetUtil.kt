/*
 * A missing ConnectivityManager or the lack of an active network both count as not connected.
 */
package com.caltara.feihong.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {

    /**
     * Whether the active network is connected.
     */
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
