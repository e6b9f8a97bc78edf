package com.yk.scan.fasts.ui.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.ui.fastscan.AllShareFileScan
import com.yk.scan.fasts.util.FastRxUtils
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * Handles the watermark button: asks for text, then stamps every page of the current photo set.
 */
class WatermarkEventListener(val activity: FastPhotoPreviewActivity) : FastRxUtils.OnEvent {


    override fun onEventClick() {
        // The dialog is built once and reused; the confirm listener is set again on each click, so
        // only the latest one runs.
        if (activity.editContentDialog == null) {
            activity.editContentDialog = FastEditContentDialog(activity, "添加水印", "请输入30字以下水印内容")
        }


        activity.editContentDialog!!.setConfirmListen(object :
            FastEditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                // Empty text removes the watermark and shows the unstamped pages again.
                if (content.isEmpty()) {
                    activity.marketPhotos = null
                    if ((activity.contentType == 1) && (activity.cardType?.contains("身份证") == true || activity.cardType?.contains("户口本(双拼)") == true || activity.cardType?.contains("卡证(双拼)") == true)
                    ) {
                        // A fresh list is used, so copyPhotos does not share photos.paths.
                        val paths = ArrayList<String>()
                        paths.addAll(activity.photos!!.paths!!)
                        activity.copyPhotos = Photo(
                            paths,
                            activity.photos!!.type,
                            activity.photos!!.title,
                            activity.cardType ?: "",
                            0,
                            activity.photos!!.creatTime
                        )
                        for (i in activity.copyPhotos!!.paths!!.indices) {
                            // Index 0 goes to iv_one and every later index to iv_two, so with
                            // three or more pages the last one shows there.
                            if (i == 0) Glide.with(activity).load(activity.copyPhotos!!.paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_one))
                            else Glide.with(activity).load(activity.copyPhotos!!.paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_two))
                        }
                        activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
                    } else activity.mAdapter.setNewInstance(activity.photos!!.paths)
                } else {

                    // Copied into a fresh list, so marketPhotos does not share photos.paths.
                    val paths = ArrayList<String>()
                    paths.addAll(activity.photos!!.paths!!)
                    activity.marketPhotos = Photo(
                        paths,
                        activity.photos!!.type,
                        activity.photos!!.title,
                        activity.cardType ?: "",
                        0,
                        activity.photos!!.creatTime
                    )
                    activity.marketPhotos?.run {
                        // One counter, starting at 0, shared by every page's result.
                        val progress = Ref.IntRef()
                        progress.element = 0
                        if (activity.dialogGX == null) {
                            activity.dialogGX = ProgressDialog(activity)
                        }
                        activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                        // Shows zero progress before any page is stamped.
                        activity.updateProgress(progress.element)
                        // The worker thread only posts work; decoding and addStamp run on the UI
                        // thread.
                        thread {
                            for (i in paths.indices) {
                                // Built before posting, so each posted block keeps its own page
                                // path and index.
                                val result = WatermarkTokenResult(
                                    paths[i],
                                    content,
                                    i,
                                    progress,
                                    this@WatermarkEventListener
                                )
                                this@WatermarkEventListener.activity.runOnUiThread {
                                    AllShareFileScan.addStamp(
                                        this@WatermarkEventListener.activity,
                                        Bitmap.createBitmap(BitmapFactory.decodeFile(result.path)),
                                        result.content,
                                        result.position,
                                        AddStampRunnable(result)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })
        activity.editContentDialog!!.show()
    }
}
