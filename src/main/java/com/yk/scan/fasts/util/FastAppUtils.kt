/*
 * Reads the installed app's version name from the package manager, giving "" when it is null or
 * the lookup fails.
 */
package com.yk.scan.fasts.util

import com.yk.scan.fasts.app.FastMyApplication

object FastAppUtils {

    fun getAppVersionName(): String {
        val context = FastMyApplication.CONTEXT
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
