/*
 * Logs any number of values at error level as one space-separated line, with a null value showing
 * as "null".
 */
package com.yk.scan.fasts.util

import android.util.Log

object FastLogUtils {

    fun eTag(tag: String, vararg contents: Any?) {
        Log.e(tag, contents.joinToString(" "))
    }
}
