/*
 * Resolves storage locations and reads whole files.
 */
package com.yk.scan.fasts.util

import android.os.Environment
import com.yk.scan.fasts.app.FastMyApplication
import java.io.File

object FastFileUtils {

    /**
     * Shared storage root when mounted, else the app's files dir.
     */
    @Suppress("DEPRECATION")
    fun getRootPath(): File {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory()
        } else {
            FastMyApplication.CONTEXT.filesDir
        }
    }

    /**
     * Loads the entire file into memory; a missing or unreadable path throws
     * (FileNotFoundException or IOException) to the caller.
     */
    fun readFileByBytes(path: String): ByteArray = File(path).readBytes()
}
