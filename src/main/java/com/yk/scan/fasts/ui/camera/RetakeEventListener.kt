/*
 * Handles the retake button on the photo preview. After the user confirms in a tip dialog, it
 * records which page is being replaced and opens the camera activity for a result.
 */
package com.yk.scan.fasts.ui.camera

import android.content.Intent

import androidx.viewpager2.widget.ViewPager2

import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.util.FastRxUtils

/**
 *    desc   : 拍摄事件
 */
class RetakeEventListener(val activity : FastPhotoPreviewActivity): FastRxUtils.OnEvent {
    override fun onEventClick() {
                    // The dialog is created once per activity and reused on later clicks.
                    if (activity.commonTipDialog == null){
                        activity.commonTipDialog = FastCommonTipDialog(
                            activity,
                            "重拍替换",
                            "重拍替换将删除当前图片，确定重拍吗？"
                        )
                    }
                    // The confirm listener is set again on every click and replaces the previous
                    // one.
                    activity.commonTipDialog!!.setConfirmListen(  object : FastCommonTipDialog.OnClickListen {
                        override fun onClickConfrim(){
                            if (activity.photos != null){
                                // aginIndex takes the current ViewPager2 page only when photos
                                // exist; otherwise it keeps its earlier value.
                                activity.aginIndex =
                                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem

                            }

                            // The result returns to the activity's onActivityResult with request
                            // code 600. The extras pass contentType and cardType, with isagin and
                            // isSelectorqNumber set to 1.
                            activity.startActivityForResult(
                                Intent(
                                    activity,
                                    FastCameraNewActivity::class.java
                                )
                                    .putExtra("contentType", activity.contentType)
                                    .putExtra("isagin", 1)
                                    .putExtra("isSelectorqNumber", 1)
                                    .putExtra("cardType", activity.cardType),
                                600
                            )

                        }
                    })
                    activity.commonTipDialog!!.show()
                    // The title and message are written again after show(), so the reused dialog
                    // shows the retake text.
                    activity.commonTipDialog!!.setTitle("重拍替换")
                    activity.commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")

    }


}
