/*
 * On click, shows the activity's watermark-entry dialog, creating it once and keeping it on the
 * activity, and attaches a fresh ConfirmListener wrapping this listener before each show.
 */
package com.yk.scan.fasts.ui.camera

import com.yk.scan.fasts.dialog.FastEditContentDialog
import com.yk.scan.fasts.util.FastRxUtils

class WatermarkEventListener(val activity: FastPhotoPreviewActivity) : FastRxUtils.OnEvent {


    override fun onEventClick() {
        if (activity.editContentDialog == null) {
            activity.editContentDialog = FastEditContentDialog(activity, "添加水印", "请输入30字以下水印内容")
        }


        activity.editContentDialog!!.setConfirmListen(ConfirmListener(this))
        activity.editContentDialog!!.show()
    }
}
