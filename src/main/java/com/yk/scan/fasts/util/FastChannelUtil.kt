/*
 * Reads the channel name from the app's manifest meta-data.
 */
package com.yk.scan.fasts.util

import android.content.Context
import android.content.pm.PackageManager

object FastChannelUtil {

    /**
     * The distribution channel named by the manifest's UMENG_CHANNEL meta-data, "" when none.
     */
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // get() followed by toString() also accepts a channel written as a number, which the
            // manifest stores as an Integer rather than a String.
            info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
