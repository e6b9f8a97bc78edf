/*
 * Runs the online recognition flow for content types 3, 7 and 8. It shows a progress dialog,
 * compresses the first photo with Luban, then calls AllOcrUtilSup.initOcr. When initOcr reports a
 * result string through its TokenListener, the listener sends that string with the Base64 of the
 * first photo to a view-model call chosen by content type. Failures along the way end in the
 * activity's no-result handling.
 */
package com.yk.scan.fasts.ui.camera

import android.util.Base64
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ui.fastscans.AllOcrUtil as AllOcrUtilSup
import com.yk.scan.fasts.util.FastFileUtils
import com.yk.scan.fasts.util.FastRxUtils
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class OcrEventListener(private val activity: FastPhotoPreviewActivity) : FastRxUtils.OnEvent {
    override fun onEventClick() {
        when (activity.contentType) {
            // Any other contentType matches no branch, so the click does nothing and no dialog
            // appears.
            3, 7, 8 -> {
                // The dialog is created once and kept on the activity, so later clicks and
                // IdentifyProgressRunnable, which also checks progressDialog, reuse the same
                // instance.
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                Luban.with(activity).run {
                    // Only the first photo path is loaded; paths must be non-null and non-empty or
                    // this line throws before compression starts.
                    load(activity.photos!!.paths!![0])
                    // Luban leaves files below about 100 KB uncompressed.
                    ignoreBy(100)
                    setCompressListener(object : OnCompressListener {
                        override fun onSuccess(file: File) {
                            AllOcrUtilSup.initOcr(
                                activity,
                                null,
                                object : AllOcrUtilSup.TokenListener {
                                    override fun onResult(result: String?) {
                                        try {
                                            // The first path's bytes are read whole into memory;
                                            // NO_WRAP keeps the Base64 on a single line with no
                                            // newline characters.
                                            val bytes = Base64.encode(
                                                FastFileUtils.readFileByBytes(activity.photos!!.paths!![0]),
                                                Base64.NO_WRAP
                                            )
                                            // Base64 output is plain ASCII, so turning it into a
                                            // String with the default charset keeps the same
                                            // characters.
                                            val body = String(bytes)
                                            val map = HashMap<String, String>()
                                            // The map carries a single entry, key image, as the
                                            // request body for whichever call below runs.
                                            map["image"] = body

                                            // A null or empty result sends no request and
                                            // closes the progress.
                                            if (!result.isNullOrEmpty()) {
                                                // contentType is read again inside the callback, so
                                                // it is the activity's value when the result arrives
                                                // rather than when the click happened.
                                                when (activity.contentType) {
                                                    3 -> {
                                                        activity.mViewModel.redWine(result, map)
                                                    }
                                                    8 -> {
                                                        activity.mViewModel.locationIdenty(
                                                            result, map
                                                        )
                                                    }
                                                    7 -> {
                                                        activity.mViewModel.carQuality(result, map)
                                                    }
                                                }

                                            } else onError(result)
                                        } catch (e: java.lang.Exception) {
                                            // An exception while reading or encoding the file only
                                            // closes the dialog; unlike onError, it does not call
                                            // showNoResult.
                                            e.printStackTrace()
                                            if (activity.progressDialog != null) {
                                                activity.progressDialog?.dismiss()
                                            }
                                        }
                                    }

                                    // No token: progress closes with the no-result message.
                                    override fun onError(error: String?) {
                                        activity.showNoResult()
                                    }
                                })
                        }

                        // A compression failure runs no OCR call and closes the progress.
                        override fun onError(ignore: Throwable) {
                            activity.showNoResult()
                        }

                        override fun onStart() {
                        }
                    })
                    // launch starts compression asynchronously; onSuccess or onError runs later,
                    // so onEventClick returns with the dialog still showing.
                    launch()

                }
            }
        }

    }

}
