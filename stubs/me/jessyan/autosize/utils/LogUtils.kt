// Stand-in for AndroidAutoSize's me.jessyan.autosize.utils.LogUtils (not served), called by
// ui/constellation/FastConstellationFragment: writes the message to the Android log.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    private const val TAG = "AndroidAutoSize"

    /**
     * Logs every call; AndroidAutoSize's logs only with its debug switch on.
     */
    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message ?: "null")
    }
}
