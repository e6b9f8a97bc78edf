/*
 * On click, opens a FastTextDCDialog seeded with the current time and the photos' qrtext. When the
 * dialog reports a non-empty path, it shows a success toast and opens that file through
 * AllShareFileScan.openPdfByApp.
 */
package com.yk.scan.fasts.ui.camera

import android.widget.Toast
import com.yk.scan.fasts.dialog.FastTextDCDialog
import com.yk.scan.fasts.ui.fastscan.AllShareFileScan
import com.yk.scan.fasts.util.FastRxUtils
import java.io.File

class QrTextEventListener(private val activity: FastPhotoPreviewActivity) : FastRxUtils.OnEvent {

    override fun onEventClick() {
        // When photos is null, the run block is skipped and no dialog opens.
        activity.photos?.run {
            FastTextDCDialog(
                activity,
                System.currentTimeMillis(), qrtext
            ).apply {
                setOnSelectButtonListener(object : FastTextDCDialog.OnSelectButtonListener {
                    override fun sure(path: String) {
                       if (path.isNotEmpty()){
                           Toast.makeText(activity.application,"导出成功!",Toast.LENGTH_SHORT).show()
                           AllShareFileScan.openPdfByApp(activity, File(path))
                       }
                    }
                })
            }.show()
        }

    }

}
