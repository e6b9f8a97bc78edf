/*
 * A singleton whose properties read and write FastMmkvUtil on every access, so no value is cached
 * in memory.
 */
package com.yk.scan.fasts.config

import com.yk.scan.fasts.util.FastMmkvUtil

/**
 * App settings kept across starts.
 */
class FastScanAC private constructor() {

    /** Whether push notifications are on; on until the user turns them off. */
    var push: Boolean
        get() = FastMmkvUtil.getBoolean("push", true)
        set(value) = FastMmkvUtil.set("push", value)

    companion object {
        private val instance = FastScanAC()

        fun getInstance(): FastScanAC = instance
    }
}
