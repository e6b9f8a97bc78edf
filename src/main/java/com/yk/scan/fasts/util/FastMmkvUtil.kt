/*
 * Stores app settings by key in one SharedPreferences file, picking the typed setter from the
 * value's runtime class.
 */
package com.yk.scan.fasts.util

import android.content.Context
import android.content.SharedPreferences
import com.yk.scan.fasts.app.FastMyApplication

/**
 * Key-value store of the app. MMKV's native library does not load on the JVM, so the values are
 * kept in one SharedPreferences file.
 */
object FastMmkvUtil {

    /**
     * This is a getter, so each access asks the context again; Android hands back the same cached
     * object for a given name.
     */
    private val prefs: SharedPreferences
        get() = FastMyApplication.CONTEXT.getSharedPreferences("fast_mmkv", Context.MODE_PRIVATE)

    /**
     * Stores String, Boolean, Int, Long and Float values; null removes the key.
     */
    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() writes in the background; getters see the new value at once.
        editor.apply()
    }

    /**
     * "" when the key is unset.
     */
    fun getString(key: String): String = prefs.getString(key, null) ?: ""

    /**
     * Read a key with the getter matching how it was set: SharedPreferences throws
     * ClassCastException on a mismatch, such as getInt on a key set with a Long.
     */
    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun getBoolean(key: String, defValue: Boolean = false): Boolean = prefs.getBoolean(key, defValue)
}
