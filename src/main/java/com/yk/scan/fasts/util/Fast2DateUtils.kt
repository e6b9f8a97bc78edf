/*
 * Formats millisecond timestamps as local date-time text and parses text back into a Date without
 * throwing. Each call builds its own SimpleDateFormat, so no formatter state is shared between
 * threads.
 */
package com.yk.scan.fasts.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The same helpers are called under these names too. */
typealias FastDateUtils = Fast2DateUtils
typealias FastDateUtil = Fast2DateUtils

object Fast2DateUtils {

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm:ss" local time, as document titles and lists show it.
     */
    fun convertMsToDate1(ms: Long?): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(ms ?: 0L))

    /**
     * File.lastModified() gives 0 for a missing file, which formats as the epoch.
     */
    fun getFileLastModifiedTime(file: File): CharSequence = convertMsToDate1(file.lastModified())

    /**
     * Parses the text with the pattern; a null or unreadable text gives the current time.
     */
    fun strToDate(str: String?, pattern: String): Date {
        if (str.isNullOrEmpty()) return Date()
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(str) ?: Date()
        } catch (e: Exception) {
            Date()
        }
    }
}
