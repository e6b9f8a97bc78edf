package com.yk.scan.fasts.ui.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dialog.FastIdentifyTextDialog
import com.yk.scan.fasts.dialog.ProgressDialog
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.vm.FastCameraViewModel

/**
 * 文字识别 选择监听
 */
class FastIdentifyTextSelectListener(
    val mViewModel: FastPhotoPreviewActivity, override val currentType: Int
) : FastIdentifyTextDialog.OnSelectActionListener, IdentifyTextDialogCallback {
    override val activity get() = mViewModel

    /**
     * Action codes: 1 saves or returns the photos, 0 shows the back prompt, 3 pages back, and 7
     * and 8 both page forward.
     */
    override fun sure(type: Int) {

        if (type == 1) {

            mViewModel.photos?.let {
                // The progress dialog is created once and reused on later calls.
                if (mViewModel.dialogGX == null) mViewModel.dialogGX =
                    ProgressDialog(mViewModel)
                mViewModel.dialogGX!!.showDialog(mViewModel.supportFragmentManager)
                //更新图片（以替换方式）
                if (mViewModel.isEdit) {
                    mViewModel.dialogGX?.dismiss()

                    // The flag is set before setResult and finish, so it is already stored when
                    // this screen closes.
                    FastMmkvUtil.set("isrefresh",true)

                    val intent = Intent();
                    // marketPhotos takes priority, and photos is sent only when marketPhotos is
                    // null.
                    if (mViewModel.marketPhotos != null) {
                        intent.putExtra("photos", mViewModel.marketPhotos)
                    } else {
                        intent.putExtra("photos", mViewModel.photos)
                    }

                    // Result code 1009 has to match the value the launching screen checks.
                    mViewModel.setResult(1009, intent)
                    mViewModel.finish()
                } else {
                    //保存
                    mViewModel.updateProgress(0)
                    val insertFile = FileDaoBean()
                    val time = System.currentTimeMillis()
                    insertFile.isFolder = false
                    insertFile.title = it.title
                    insertFile.creatTime = time
                    insertFile.level = 0
                    //设置类型 使用
                    insertFile.type = mViewModel.contentType
                    // A null cardType is stored as an empty string, so this field is never null.
                    insertFile.cardType =
                        if (mViewModel.cardType == null) "" else mViewModel.cardType!!


                    val paths = arrayListOf<String>()
                    var i = 0
                    // Progress starts at 0 and rises by one per path, so three paths end at 3.
                    mViewModel.photos!!.paths!!.forEach { path ->
                        paths.add(path)
                        mViewModel.updateProgress(++i)
                    }
                    // The paths are stored as a JSON array string, e.g. ["a.jpg","b.jpg"].
                    insertFile.images = Gson().toJson(paths)
                    mViewModel.mViewModel.insertFile(insertFile, "save_insert")
                    (mViewModel.mViewModel as FastCameraViewModel).status.observe(mViewModel,
                        SureObserver(
                            this
                        )
                    )
                }
            }

            return
        }
        if (type == 0) {
            mViewModel.showBackTip()
            return
        }
        if (type == 3) {
            mViewModel.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                (mViewModel.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1)
            )
        }
        if (type == 7) {
            mViewModel.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                (mViewModel.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1)
            )
        }
        if (type == 8) {
            mViewModel.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                (mViewModel.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1)
            )
        }
    }
}
