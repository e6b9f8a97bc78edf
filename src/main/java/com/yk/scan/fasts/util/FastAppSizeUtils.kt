/*
 * Decides whether a remote version string is newer than the local one.
 */
package com.yk.scan.fasts.util

object FastAppSizeUtils {

    /**
     * True when the remote version is newer than the local one, compared number by number
     * ("1.10.0" is newer than "1.9.3"); a missing part counts as 0.
     */
    fun isUpdata(local: String, remote: String): Boolean {
        val l = local.trim().split(".")
        val r = remote.trim().split(".")
        for (i in 0 until maxOf(l.size, r.size)) {
            // Non-digits are dropped first, so "2b" reads as 2 and "beta" as 0; the first
            // differing part decides, and equal versions give false.
            val a = l.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            val b = r.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            if (a != b) return b > a
        }
        return false
    }
}
