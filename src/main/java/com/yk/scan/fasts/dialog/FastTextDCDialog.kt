/*
 * Reuses the common tip layout with its own title, message and button text. Confirm closes the
 * dialog, writes the text to a file and reports the result to the listener. Cancel only closes it.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.widget.TextView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.ui.fastscan.AllFileUtilSup

/**
 * Export of a scanned code's text: confirming writes it to "<time>.txt" and reports the file's
 * path to the listener (an empty path when there was nothing to write or writing failed).
 */
class FastTextDCDialog(context: Context, private val time: Long, private val text: String?) : FastBaseDialog(context) {

    private var listener: OnSelectButtonListener? = null

    override fun getContentViewId(): Int = R.layout.duod_dialog_common_tip

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "导出文本"
        findViewById<TextView>(R.id.tv_content).text = text ?: ""
        findViewById<TextView>(R.id.tv_confirm).text = "导出"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            val path = try {
                // Example: time 42 writes the text as UTF-8 to the file getSaveFile gives for
                // "42.txt". Empty text, or any exception, gives "".
                if (text.isNullOrEmpty()) "" else AllFileUtilSup.getSaveFile(context, "$time.txt").apply { writeText(text) }.absolutePath
            } catch (e: Exception) {
                ""
            }
            listener?.sure(path)
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    interface OnSelectButtonListener {
        fun sure(path: String)
    }
}
