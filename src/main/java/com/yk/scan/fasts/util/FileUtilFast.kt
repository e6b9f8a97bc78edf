/*
 * Names files in the app's private files dir; getSaveFile only builds the path and creates nothing
 * on disk.
 */
package com.yk.scan.fasts.util

import android.content.Context
import java.io.File

object FileUtilFast {

    /**
     * A file of that name in the app's files dir, where captures and edited pages are written.
     */
    fun getSaveFile(context: Context, name: String): File = File(context.filesDir, name)
}
