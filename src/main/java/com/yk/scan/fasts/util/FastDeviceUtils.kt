/*
 * Gives a device identifier: the system ANDROID_ID, or else an id generated once and kept in
 * FastMmkvUtil under "device_id".
 */
package com.yk.scan.fasts.util

import android.annotation.SuppressLint
import android.provider.Settings
import com.yk.scan.fasts.app.FastMyApplication
import java.util.UUID

object FastDeviceUtils {

    /**
     * ANDROID_ID, or else an id made once and kept.
     */
    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(FastMyApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        var id = FastMmkvUtil.getString("device_id")
        // getString gives "" for an unset key, so the first call without ANDROID_ID makes a
        // 32-character hex id (a random UUID without dashes), and later calls reuse it.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            FastMmkvUtil.set("device_id", id)
        }
        return id
    }
}
