/*
 * Shows versionId and versionBody and reduces mustUpdate to must. must decides whether the dialog
 * can be cancelled, whether the later button shows and whether update closes the dialog.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.util.FastToastUtils

/**
 * New version notice: "立即更新" opens the download address. A required update (mustUpdate true
 * or 1) cannot be put off: no "later" button, no back.
 */
class FastNewVersionDialog(
    context: Context,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    mustUpdate: Any?
) : FastBaseDialog(context) {

    /**
     * True for Boolean true and for anything whose text is "1" or "true", such as the number 1;
     * null gives the text "null", so it is false.
     */
    private val must = mustUpdate == true || mustUpdate.toString() == "1" || mustUpdate.toString() == "true"

    override fun getContentViewId(): Int = R.layout.duod_dialog_new_version

    override fun init() {
        // When must is true, back presses and outside taps do not close the dialog.
        setCancelable(!must)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V${versionId ?: ""}"
        findViewById<TextView>(R.id.tv_content).text = versionBody ?: ""
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.visibility = if (must) View.GONE else View.VISIBLE
        tvCancel.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            try {
                // NEW_TASK lets a non-activity context start the intent. A null URL or no app to
                // open it ends in the catch and shows the toast.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                FastToastUtils.showShort("无法打开下载地址")
            }
            // A required update stays open after the download page is opened.
            if (!must) dismiss()
        }
    }

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null
}
