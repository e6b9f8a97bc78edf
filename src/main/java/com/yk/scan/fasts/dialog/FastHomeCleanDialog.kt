/*
 * Fragment-based dialog asking to clear all records. onCreate sets a no-title style, viewCreated
 * wires the two buttons, and the clean action is forwarded to the OnAllCleanListener.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.yk.scan.fasts.R

/**
 * 全部清除记录
 */
class FastHomeCleanDialog(val mContext: Context) : FastCommonDialog() {

    var listener: OnAllCleanListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.duod_dialog_clear_recent_records
    }

    /**
     * Uses view!!, so it must run only after the view exists, as it does when called from
     * viewCreated.
     */
    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_home_clean).setOnClickListener {
            // Does not dismiss; closing after clearing is left to the listener.
            listener?.cleanAllRecords()
        }
        view!!.findViewById<TextView>(R.id.tv_home_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnAllCleanListener(listener: OnAllCleanListener?) {
        this.listener = listener
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    interface OnAllCleanListener {
        fun cleanAllRecords()
    }

}
