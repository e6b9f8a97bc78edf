package com.yk.scan.fasts.ui.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.util.FastToastUtils

/**
 * Runs after one page is stamped: counts it, and once every page is stamped closes the progress
 * and shows the stamped pages (for two-sided cards also in the stacked view).
 */
class AddStampRunnable(private val result: WatermarkTokenResult) : Runnable {
    override fun run() {
        val activity = result.listener.activity
        val marked = activity.marketPhotos ?: return
        result.progress.element++
        activity.updateProgress(result.progress.element)
        if (result.progress.element != marked.paths!!.size) {
            return
        }
        activity.dialogGX?.dismiss()
        if (activity.copyPhotos != null) {
            activity.copyPhotos = Photo(ArrayList(marked.paths!!), marked.type, marked.title, activity.cardType ?: "", 0, marked.creatTime)
            Glide.with(activity).load(marked.paths!![0]).into(activity.findViewById<ImageView>(R.id.iv_one))
            if (marked.paths!!.size >= 2) {
                Glide.with(activity).load(marked.paths!![1]).into(activity.findViewById<ImageView>(R.id.iv_two))
            }
            activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
        } else {
            activity.mAdapter.setNewInstance(marked.paths)
        }
        FastToastUtils.showShort("水印添加成功！")
    }
}
