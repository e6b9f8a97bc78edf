/*
 * Only the texts differ between the two types. Cancel just closes, and the sure button closes and
 * then calls onClickAgree.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.widget.TextView
import com.yk.scan.fasts.R

/**
 * Account removal confirm: type 0 is the first step, type 1 the second. Agreeing tells the
 * listener and closes.
 */
class FastDeleteDialog(context: Context, private val type: Int) : FastBaseDialog(context) {

    /**
     * Null until setSurekListen is called; agreeing then only closes the dialog.
     */
    private var listen: OnClickListen? = null

    override fun getContentViewId(): Int = R.layout.duod_dialog_delete

    override fun init() {
        // Any type other than 0 shows the second-step texts.
        if (type == 0) {
            findViewById<TextView>(R.id.tv_title).text = "注销账号"
            findViewById<TextView>(R.id.tv_content).text = "注销后，您在本应用中的文档、记账等全部数据将被清空且无法恢复。是否继续？"
            findViewById<TextView>(R.id.tv_sure).text = "继续注销"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "再次确认"
            findViewById<TextView>(R.id.tv_content).text = "确定注销账号吗？注销后应用将退出。"
            findViewById<TextView>(R.id.tv_sure).text = "确定注销"
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listen?.onClickAgree()
        }
    }

    fun setSurekListen(listen: OnClickListen?) {
        this.listen = listen
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    interface OnClickListen {
        fun onClickAgree()
    }
}
