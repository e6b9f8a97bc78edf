/*
 * Single-button notice dialog: the confirm button calls the optional OnClickListen and then closes
 * the dialog, and both animation hooks return null.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.widget.TextView
import com.yk.scan.fasts.R

/**
 * @Description: 我知道了弹窗
 */
class FastIKnowTipDialog(context: Context) : FastBaseDialog(context) {

    private val contentViewId: Int = R.layout.duod_dialog_i_know_tip

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        findViewById<TextView>(R.id.i_know_confirm).setOnClickListener {
            // The callback fires before dismiss; with no listener set, the button only closes the
            // dialog.
            onClickListen?.onClickConfrim()
            dismiss()
        }
    }

    /**
     * 设置确定监听
     */
    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    /**
     * Width scale of 0.8, the same value the other dialogs here return.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    /**
     * 确认监听
     */
    interface OnClickListen {
        /**
         * 确认
         */
        fun onClickConfrim()
    }

}
