/*
 * Asks for confirmation before retaking the photo shown in the preview pager, then opens the
 * camera for a single replacement shot with request code 600, so the result comes back to the
 * preview activity.
 */
package com.yk.scan.fasts.ui.camera

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastCommonTipDialog

/**
 * 重拍替换
 *
 */
 class RetakeClickListener (private val activity: FastPhotoPreviewActivity):View.OnClickListener {

    override fun onClick(v: View) {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog = FastCommonTipDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
        }
        // The confirm listener is set again on each click, replacing any earlier one.
        activity.commonTipDialog!!.setConfirmListen(object : FastCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                if (activity.photos != null) {
                    val viewPager2 = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
                    // Remembers which page was shown when the retake was confirmed.
                    activity.aginIndex = viewPager2.currentItem
                }
                activity.startActivityForResult(Intent(activity, FastCameraNewActivity::class.java)
                        .putExtra("contentType", activity.contentType).putExtra("isagin", 1).putExtra("isSelectorqNumber", 1).putExtra("cardType", activity.cardType), 600)

            }
        })
        activity.commonTipDialog!!.show()
        // Title and message are reapplied after show on every click, so an existing dialog shows
        // this text.
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
    }
}
