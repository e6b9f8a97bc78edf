/*
 * Keeps lists of any element type as JSON strings in the private "fast_account" preferences,
 * through one lazily built shared instance. setDataList serialises a list with Gson under its key,
 * and getDataList parses it back as an ArrayList of the reified element type.
 */
package com.yk.scan.fasts.account.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.app.FastMyApplication

/**
 * Lists kept as JSON in SharedPreferences, one key each (the bills live under "billInfoList").
 */
class FastSharedPreUtils private constructor() {
    /**
     * Looked up on every access, so FastMyApplication.CONTEXT must be set, as the application's
     * onCreate does, before the first call; public because the inline getDataList reads it.
     */
    val sp: SharedPreferences
        get() = FastMyApplication.CONTEXT.getSharedPreferences("fast_account", Context.MODE_PRIVATE)
    val gson = Gson()

    /**
     * The stored list as a mutable list of T, or null when nothing is stored under the key.
     */
    inline fun <reified T> getDataList(key: String): MutableList<T>? {
        val json = sp.getString(key, null) ?: return null
        // The reified T lets getParameterized build the ArrayList<T> type at run time, so Gson
        // makes elements of T rather than maps.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, T::class.java).type)
    }

    fun <T> setDataList(key: String, list: List<T>) {
        sp.edit().putString(key, gson.toJson(list)).apply()
    }

    companion object {
        private val sInstance by lazy { FastSharedPreUtils() }

        fun getInstance(): FastSharedPreUtils = sInstance
    }
}
