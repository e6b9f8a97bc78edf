/*
 * The title and message arrive in the constructor and init applies them once the layout exists.
 * setTitle and setType store the new value and update the view only if it is found, so they work
 * before or after the dialog is created.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.yk.scan.fasts.R

/**
 * Tip with a title, a message, and confirm (and, when showCancel, cancel). Confirm and cancel
 * close the dialog and then tell their listener. An empty title is hidden.
 */
class FastCommonTipDialog @JvmOverloads constructor(
    context: Context,
    private var title: String,
    private var content: String,
    private val showCancel: Boolean = true,
    private val confirmText: String = "确定"
) : FastBaseDialog(context) {

    /**
     * Gives the property setter the JVM name putConfirmListen, so it does not clash with the
     * setConfirmListen function that has the same signature.
     */
    @set:JvmName("putConfirmListen")
    var confirmListen: OnClickListen? = null
    private var cancleListen: OnClickListenCancle? = null

    override fun getContentViewId(): Int = R.layout.duod_dialog_common_tip

    override fun init() {
        findViewById<TextView>(R.id.tv_confirm).text = confirmText
        if (!showCancel) {
            // The divider is hidden along with cancel, so the lone confirm button stands on its
            // own.
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<View>(R.id.v_line).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            confirmListen?.onClickConfrim()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            cancleListen?.onClickCancle()
        }
        showTitle()
        findViewById<TextView>(R.id.tv_content).text = content
    }

    private fun showTitle() {
        // Before onCreate the view may be missing; the stored title is then shown by init.
        val tvTitle = findViewById<TextView>(R.id.tv_title) ?: return
        tvTitle.text = title
        tvTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setConfirmListen(listen: OnClickListen?) {
        confirmListen = listen
    }

    fun setCancleListen(listen: OnClickListenCancle?) {
        cancleListen = listen
    }

    /**
     * Stores the title, so init shows it if the dialog has not been created yet.
     */
    fun setTitle(title: String) {
        this.title = title
        showTitle()
    }

    /**
     * Sets the message.
     */
    fun setType(content: String) {
        this.content = content
        // The ?. lets a call made before onCreate just store the text for init.
        findViewById<TextView>(R.id.tv_content)?.text = content
    }

    /**
     * Same as the base default.
     */
    override fun setWidthScale(): Float = 0.8f

    /**
     * Null means show and dismiss run without animation.
     */
    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    interface OnClickListen {
        fun onClickConfrim()
    }

    interface OnClickListenCancle {
        fun onClickCancle()
    }

    /** The cancel listener under its other name. */
    interface OnCancleClickListen : OnClickListenCancle
}
