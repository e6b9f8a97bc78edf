/*
 * Handles the tip dialog's cancel click with an empty body, so it does nothing.
 */
package com.yk.scan.fasts.ui.camera

import com.yk.scan.fasts.dialog.FastCommonTipDialog

class CommonTipCancelListener constructor(private val type: Int) :
    FastCommonTipDialog.OnCancleClickListen {

    override fun onClickCancle() {
    }


}
