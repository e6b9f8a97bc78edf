/*
 * Handles the confirm actions of the text-recognition dialog on the photo preview screen,
 * branching on an integer action type. Type 1 either returns the edited photos to the caller with
 * result code 1009 or saves them as a new file record through the activity's view model, whose
 * status LiveData is then observed by a SureObserver given this listener. Type 0 shows the back
 * prompt, and types 3, 7 and 8 page the image pager. All the state it reads and writes lives on
 * the activity it wraps.
 */
package com.yk.scan.fasts.ui.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dialog.FastIdentifyTextDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.util.FastMmkvUtil

/**
 * 文字识别 选择监听
 */
class FastIdentifyTextSelectListener(
    override val activity: FastPhotoPreviewActivity, override val currentType: Int
) : FastIdentifyTextDialog.OnSelectActionListener, IdentifyTextDialogCallback {

    override fun sure(type: Int) {

        if (type == 1) {

            // When the activity holds no photos, type 1 does nothing at all, yet the method still
            // returns below.
            activity.photos?.let {
                // The progress dialog is created lazily and kept on the activity, so later calls
                // reuse the same instance.
                if (activity.progressDialog == null) activity.progressDialog =
                    ProgressDialog(activity)
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                //更新图片（以替换方式）
                if (activity.isEdit) {
                    activity.progressDialog?.dismiss()

                    FastMmkvUtil.set("isrefresh",true)

                    val intent = Intent();
                    // marketPhotos takes precedence over photos when both are set.
                    if (activity.marketPhotos != null) {
                        intent.putExtra("photos", activity.marketPhotos)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }

                    activity.setResult(1009, intent)
                    activity.finish()
                } else {
                    //保存
                    activity.updateProgress(0)
                    // The new record is a top-level (level 0) file rather than a folder, titled
                    // after the photos and stamped with the current time in milliseconds.
                    val insertFile = FileDaoBean()
                    val time = System.currentTimeMillis()
                    insertFile.isFolder = false
                    insertFile.title = it.title
                    insertFile.creatTime = time
                    insertFile.level = 0
                    //设置类型 使用
                    insertFile.type = activity.contentType
                    // A null cardType is stored as an empty string.
                    insertFile.cardType =
                        if (activity.cardType == null) "" else activity.cardType!!


                    // Paths are copied one at a time so progress advances per image: with three
                    // paths, updateProgress receives 1, 2 and then 3 after the initial 0.
                    val paths = arrayListOf<String>()
                    var i = 0
                    activity.photos!!.paths!!.forEach { path ->
                        paths.add(path)
                        activity.updateProgress(++i)
                    }
                    // The image list is stored as a JSON array string.
                    insertFile.images = Gson().toJson(paths)
                    activity.mViewModel.insertFile(insertFile, "save_insert")
                    // Observation starts only after the insert is requested, and SureObserver
                    // receives this listener to reach the activity.
                    activity.mViewModel.status.observe(activity,
                        SureObserver(
                            this
                        )
                    )
                }
            }

            return
        }
        if (type == 0) {
            activity.showBackTip()
            return
        }
        // Type 3 moves the pager back one page, while types 7 and 8 both move it forward one page.
        if (type == 3) {
            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                (activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1)
            )
        }
        if (type == 7) {
            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                (activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1)
            )
        }
        if (type == 8) {
            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                (activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1)
            )
        }
    }
}
