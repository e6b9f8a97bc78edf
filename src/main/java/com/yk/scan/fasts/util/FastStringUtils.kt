/*
 * Tells whether text is null or has no characters; a blank " " counts as non-empty.
 */
package com.yk.scan.fasts.util

object FastStringUtils {

    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
