/*
 * Reacts to business-license recognition results. A response that carries words_result opens
 * FastPhotoResultActivity with result type 1 and request code 777. Any other response shows a
 * lazily created tip dialog, and confirming that dialog finishes the preview activity.
 */
package com.yk.scan.fasts.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import com.yk.scan.fasts.bean.BusinessLicenseResponse
import com.yk.scan.fasts.dialog.FastIKnowTipDialog

class FastStartObserveResultObserver(val activity: FastPhotoPreviewActivity) :
    Observer<BusinessLicenseResponse> {
    override fun onChanged(t: BusinessLicenseResponse?) {
        if (t?.words_result != null) {
            //成功
            activity.startActivityForResult(
                Intent(
                    activity,
                    FastPhotoResultActivity::class.java
                ).putExtra("typeResult", 1).putExtra("businessLicenseResult", t.words_result),
                777
            )
        } else {
            if (activity.iKnowTipDialog == null) activity.iKnowTipDialog =
                FastIKnowTipDialog(activity)
            activity.iKnowTipDialog!!.setConfirmListen(FastKnowTipConfirmListener(this))
            activity.iKnowTipDialog!!.show()
        }
        // The progress dialog is dismissed on both the success path and the failure path.
        activity.progressDialog?.dismiss()
    }
}
