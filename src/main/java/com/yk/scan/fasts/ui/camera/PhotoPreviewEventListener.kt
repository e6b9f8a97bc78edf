/*
 * Handles the confirm action of the photo preview screen by branching on the activity's content
 * type. Types 0 and 1 hand the photos back to the caller as an activity result and close the
 * screen. Types 2 and 4 show a progress dialog, initialise OCR and send every photo path to a
 * recognition service. Each recognition callback parses the JSON reply, appends one
 * WordsResultBean to the activity's identifyText list, then updates a completion counter on the UI
 * thread. The activity owns the dialog, the photos and the collected text.
 */
package com.yk.scan.fasts.ui.camera

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.bean.DocAnalysisBean
import com.yk.scan.fasts.bean.SupScanBean
import com.yk.scan.fasts.bean.WordsResultBean
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ui.fastscans.AllOcrUtil as AllOcrUtilSup
import com.yk.scan.fasts.ui.fastscan.AllRecognizeService
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastToastUtils
import kotlin.jvm.internal.Ref

/**
 * 确认点击：返回图片结果或对图片进行文字识别
 *
 */
class PhotoPreviewEventListener(val activity: FastPhotoPreviewActivity) : FastRxUtils.OnEvent {

    /**
     * Content types other than 0, 1, 2 and 4 fall through the when and do nothing.
     */
    override fun onEventClick() {
        //按内容类型处理
        when (activity.contentType) {
            // Text recognition: the progress dialog is created once and reused, and progress
            // restarts at 0 before any photo is sent.
            2 -> {
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                activity.updateProgress(0)
                // A boxed mutable int, so the same counter object can be passed by reference into
                // IdentifyTokenResult.Click from every callback.
                val finished = Ref.IntRef()
            AllOcrUtilSup.initOcr(activity, object : AllOcrUtilSup.InitListener {
                override fun onResult(result: Boolean?) {
                    // The list is replaced before any request is sent, so text from an earlier
                    // confirm never mixes with this run.
                    activity.identifyText = ArrayList()
                    // Recognition only starts when initialisation reports true; false closes the
                    // progress. A null result throws here because of !!.
                    if (result!!) {
                        // The loop issues one request per path, and each callback adds exactly one
                        // entry, so after n callbacks the list holds n entries.
                        for (i in activity.photos!!.paths!!.indices) {
                            AllRecognizeService.recGeneralBasic(activity, activity.photos!!.paths!![i], object : AllRecognizeService.ServiceListener {
                                override fun onResult(result: String) {
                                    try {
                                        // The Type from SupScanBeanToken tells Gson to build a
                                        // SupScanBean from the reply.
                                        val type = SupScanBeanToken().type
                                        val resultBeanOcr = Gson().fromJson<SupScanBean>(result, type)
                                        // All words of one photo are joined with no separator,
                                        // e.g. words "ab" and "cd" give "abcd"; a reply with no
                                        // words gives an empty string.
                                        if (!resultBeanOcr.words_result.isNullOrEmpty()) {
                                            val text = StringBuffer()
                                            for (j in resultBeanOcr.words_result!!.indices) {
                                                text.append(resultBeanOcr.words_result!![j].words)
                                            }
                                            activity.identifyText!!.add(WordsResultBean(text.toString()))
                                        } else {
                                            activity.identifyText!!.add(WordsResultBean(""))
                                        }
                                    } catch (e: Exception) {
                                        // Parse failures still add an empty entry, keeping the
                                        // list at one entry per callback.
                                        activity.identifyText!!.add(WordsResultBean(""))
                                    }

                                    // The counter and dialog updates run on the UI thread, so
                                    // finished is only read and incremented there.
                                    activity.runOnUiThread(IdentifyProgressRunnable(IdentifyTokenResult(IdentifyTokenResult.Click(finished, this@PhotoPreviewEventListener))))
                                }
                            })
                        }
                    } else {
                        activity.showNoResult()
                    }
                }
            })
            }
            // Plain capture: returns marketPhotos when set, otherwise photos, under the extra
            // "photos"; code 1009 when isEdit is true, else 999, then the screen closes.
            0 -> {
                val intent = Intent()
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            1 -> {
                val intent = Intent()
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            // Document recognition follows the same flow as type 2 but calls recExampleDoc and
            // finishes the run inside this file.
            4 -> {
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                activity.updateProgress(0)
                // A plain local counter is enough here because only the anonymous Runnable below
                // reads and increments it, and that runs on the UI thread.
                var finished = 0
                AllOcrUtilSup.initOcr(activity, object : AllOcrUtilSup.InitListener {
                    override fun onResult(result: Boolean?) {
                        activity.identifyText = ArrayList()
                        if (result!!) {
                            for (i in activity.photos!!.paths!!.indices) {
                                AllRecognizeService.recExampleDoc(activity, activity.photos!!.paths!![i], object : AllRecognizeService.ServiceListener {
                                    override fun onResult(result: String) {
                                        try {
                                            val type = object : TypeToken<DocAnalysisBean>() {}.type
                                            val resultBeanOcr = Gson().fromJson<DocAnalysisBean>(result, type)
                                            if (!resultBeanOcr.results.isNullOrEmpty()) {
                                                val text = StringBuffer()
                                                for (j in resultBeanOcr.results!!.indices) {
                                                    // Each result's word is followed by a space and a
                                                    // newline, e.g. results "A" and "B" give "A \nB \n".
                                                    text.append(resultBeanOcr.results!![j].words?.word + " \n")
                                                }
                                                activity.identifyText!!.add(WordsResultBean(text.toString()))
                                            } else {
                                                activity.identifyText!!.add(WordsResultBean(""))
                                            }
                                        } catch (e: Exception) {
                                            activity.identifyText!!.add(WordsResultBean(""))
                                        }
                                        activity.runOnUiThread(object : Runnable {
                                            override fun run() {
                                                // Pre-increment, so progress includes this callback:
                                                // with 3 photos the dialog receives 1, 2, then 3.
                                                activity.updateProgress(++finished)
                                                // Only the callback that brings the count to the
                                                // number of paths ends the run, dismissing the
                                                // dialog and showing the text dialog for type 4 or a
                                                // no-result toast.
                                                if (finished == activity.photos!!.paths!!.size) {
                                                    if (activity.progressDialog != null) {
                                                        activity.progressDialog!!.dismiss()
                                                    }
                                                    if (activity.identifyText != null && activity.identifyText!!.size > 0) {
                                                        activity.showIdentifyTextDialog(4)
                                                    } else {
                                                        FastToastUtils.showShort("无识别结果")
                                                    }
                                                }
                                            }
                                        })
                                    }
                                })
                            }
                        } else {
                            activity.showNoResult()
                        }
                    }
                })
            }
        }
    }

}
