package com.yk.scan.fasts.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.yk.scan.fasts.R

/**
 * Progress of a running job, centred and not cancellable. type picks the message: 1 loading,
 * 2 photo restore, 3 format conversion, other a plain "处理中". updateProgress shows cur/total.
 */
class ProgressDialog @JvmOverloads constructor(val mContext: Context, type: Int = 0) : FastCommonDialog() {

    private var title: String = when (type) {
        1 -> "加载中..."
        2 -> "图片修复中..."
        3 -> "格式转换中..."
        else -> "处理中..."
    }
    private var root: View? = null
    private var current = 0
    private var total = 0

    init {
        gravity = Gravity.CENTER
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId(): Int = R.layout.duod_dialog_progress

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        root = view
        render()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        root = null
    }

    fun setTitle(title: String) {
        this.title = title
        render()
    }

    fun updateProgress(current: Int, total: Int) {
        this.current = current
        this.total = total
        render()
    }

    private fun render() {
        val root = root ?: return
        root.findViewById<TextView>(R.id.tv_title).text = title
        val bar = root.findViewById<ProgressBar>(R.id.pb_progress)
        val tvProgress = root.findViewById<TextView>(R.id.tv_progress)
        if (total > 0) {
            bar.max = total
            bar.progress = current.coerceIn(0, total)
            tvProgress.text = "${current.coerceIn(0, total)}/$total"
            tvProgress.visibility = View.VISIBLE
        } else {
            bar.progress = 0
            tvProgress.visibility = View.GONE
        }
    }
}
