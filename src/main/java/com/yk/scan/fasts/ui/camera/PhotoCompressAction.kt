/*
 * Compresses each path of a photo with Luban, corrects its rotation, and passes the decoded bitmap
 * to the preview activity's addMarket along with content and the page index. Each path gets its
 * own compression and callback. The activity comes from
 * confirmListener.watermarkListener.activity, and all UI updates go through runOnUiThread. The
 * shared counter advances once per marked page and drives updateProgress. The callback for the
 * last index dismisses the progress dialog and refreshes the adapter from marketPhotos.
 */
package com.yk.scan.fasts.ui.camera

import android.graphics.BitmapFactory
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.ext.readPictureDegree
import com.yk.scan.fasts.ext.rotateBitmap

import java.io.File

import kotlin.jvm.internal.Ref

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * counter is a mutable reference cell shared by all the per-path callbacks, so each increment adds
 * to the same total.
 */
class PhotoCompressAction (val photo: Photo, val counter: Ref.IntRef, val confirmListener : ConfirmListener,val content : String): Function0<Unit> {
    override fun invoke() {
        // Each callback captures its index and compares it with paths.size - 1 to find the last
        // page; with three paths, only index 2 dismisses the dialog.
        photo.paths!!.forEachIndexed { index, path ->
            var activity =confirmListener.watermarkListener.activity
            Luban
                .with(activity)
                .load(path)
                .ignoreBy(100) // size lower than 100kb will not be compressed
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File) {

                        val bitmapOptions = BitmapFactory.Options()

                          // 获取旋转角度
                        var  degree = readPictureDegree(file.absolutePath)

                        var bitmap = BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)

                        // Rotation runs only when the stored orientation is non-zero, so upright
                        // images skip rotateBitmap.
                        if (degree != 0) {
                            bitmap = rotateBitmap(bitmap,degree)   // 根据原图角度纠正原图
                        }

                        // A file that fails to decode is skipped like a failed compression: no mark
                        // is added and counter is not advanced.
                        if (bitmap != null){
                            activity.addMarket(bitmap,content,index)

                            // Only contentType 1 with one of three two-sided card types (ID card,
                            // two-page household register, two-sided card) fills the front and
                            // back thumbnails and rebuilds copyPhotos.
                            if (activity.contentType ==1 &&
                                (activity.cardType!!.contains("身份证",false) || activity.cardType!!.contains("户口本(双拼)",false) || activity.cardType!!.contains("卡证(双拼)",false)
                                        )){

                                // Index 0 goes to iv_one and every later index to iv_two, so with
                                // more than two paths each later page overwrites iv_two.
                                if (index == 0){
                                    Glide.with(activity)
                                        .load(activity.marketPhotos!!.paths!![index])
                                        .into(activity.findViewById<ImageView>(R.id.iv_one));
                                }else{
                                    Glide.with(activity)
                                        .load(activity.marketPhotos!!.paths!![index])
                                        .into(activity.findViewById<ImageView>(R.id.iv_two));
                                }

                                // copyPhotos gets its own list of the paths, so later changes to
                                // the marketPhotos list object do not reach it; the card type
                                // field falls back to an empty string when cardType is null.
                                var paths = ArrayList<String>()
                                paths.addAll(activity.marketPhotos!!.paths!!)
                                activity.copyPhotos = Photo(
                                    paths,
                                    activity.marketPhotos!!.type,
                                    activity.marketPhotos!!.title,
                                    activity.cardType ?: "", 0, activity.marketPhotos!!.creatTime
                                )
                                if (index == photo.paths!!.size - 1){
                                    activity.runOnUiThread(object : Runnable{
                                        override fun run() {
                                            activity.mAdapter.setNewInstance( activity.copyPhotos!!.paths)
                                        }
                                    })

                                }
                            }
                            // The increment runs in the compression callback before the UI
                            // runnable reads counter, so updateProgress shows a count that
                            // includes this page.
                            counter.element = counter.element + 1

                            activity.runOnUiThread(object : Runnable{
                                override fun run() {
                                    activity.updateProgress(counter.element)
                                    if (index == photo.paths!!.size - 1){
                                        if (activity.progressDialog != null){
                                            activity.progressDialog!!.dismiss()
                                        }
                                        activity.mAdapter.setNewInstance( activity.marketPhotos!!.paths)
                                    }
                                }
                            })
                        } else onError(IllegalArgumentException("cannot decode $file"))

                    }

                    // A failed compression adds nothing and does not advance counter; the page
                    // keeps its unmarked file and the last index still completes.
                    override fun onError(e: Throwable) {
                        activity.runOnUiThread {
                            if (index == photo.paths!!.size - 1) {
                                activity.progressDialog?.dismiss()
                                activity.mAdapter.setNewInstance(activity.marketPhotos!!.paths)
                            }
                        }
                    }
                })
                .launch()
        }
    }
}
