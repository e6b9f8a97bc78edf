package com.yk.scan.fasts.ui.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * The watermark dialog's confirm (watermarkListener is the button's WatermarkEventListener):
 * empty text removes the watermark, other text stamps every page through PhotoCompressAction.
 */
class ConfirmListener(val watermarkListener: WatermarkEventListener) : FastEditContentDialog.OnClickListen {
    override fun onClickConfrim(content: String) {
        val activity = watermarkListener.activity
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
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                // Shows zero progress before any page is stamped.
                activity.updateProgress(progress.element)
                // Each page is compressed, turned upright and stamped by its own job; the last
                // page's job closes the progress and shows the stamped pages.
                thread(block = PhotoCompressAction(this, progress, this@ConfirmListener, content))
            }
        }
    }
}
