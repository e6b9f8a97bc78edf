package com.yk.scan.fasts.dialog

import android.content.Context
import android.widget.TextView
import com.yk.scan.fasts.R

/**
 * Explains that camera and storage permission is needed; "去设置" tells the listener (which asks
 * again or opens the settings) and closes.
 */
class PermissionsTipDialog(context: Context) : FastBaseDialog(context) {

    private var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.duod_dialog_permissions_tip

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    fun interface OnSelectQuitListener {
        fun sure()
    }
}
