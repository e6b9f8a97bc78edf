/*
 * Tells whether a value counts as empty.
 */
package com.yk.scan.fasts.util

object FastObjectUtils {

    /**
     * True for null, and for an empty text, collection, map or array.
     */
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        // Only the listed types are checked: a primitive array such as IntArray, or any other
        // object, counts as non-empty.
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }

    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)
}
