/*
 * Caches one wrapper per SharedPreferences file name and reads and writes Boolean values through
 * it.
 */
package com.yk.scan.fasts.util

import android.content.Context
import android.content.SharedPreferences
import com.yk.scan.fasts.app.FastMyApplication

/**
 * SharedPreferences by file name; getInstance() is the app's default file.
 */
class FastSPUtils private constructor(private val sp: SharedPreferences) {

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        private val instances = HashMap<String, FastSPUtils>()

        /**
         * packageName + "_preferences" is the file that PreferenceManager's default preferences
         * use, so both read and write the same values.
         */
        fun getInstance(): FastSPUtils = getInstance(FastMyApplication.CONTEXT.packageName + "_preferences")

        @Synchronized
        fun getInstance(name: String): FastSPUtils = instances.getOrPut(name) {
            FastSPUtils(FastMyApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE))
        }
    }
}
