/*
 * Finishes the observer's activity when the tip dialog's confirm button is clicked.
 */
package com.yk.scan.fasts.ui.camera

import com.yk.scan.fasts.dialog.FastIKnowTipDialog

class FastKnowTipConfirmListener(private val observer: FastStartObserveResultObserver) :
    FastIKnowTipDialog.OnClickListen {
    override fun onClickConfrim() {
        observer.activity.finish()
    }
}
