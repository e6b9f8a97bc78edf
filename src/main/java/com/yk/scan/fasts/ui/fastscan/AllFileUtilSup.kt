package com.yk.scan.fasts.ui.fastscan

import android.content.Context
import com.yk.scan.fasts.util.FileUtilFast
import java.io.File

object AllFileUtilSup {

    fun getSaveFile(context: Context, name: String = "pic.jpg"): File = FileUtilFast.getSaveFile(context, name)
}
