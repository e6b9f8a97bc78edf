/*
 * Text-input dialog whose title decides both the length limit and the empty-input rule. The
 * constructor values are pushed to the views by setContent at the end of init, and the confirm
 * button hands the trimmed text to the OnClickListen set through setConfirmListen. setContent can
 * be called again later to replace title, hint and content and to recompute the limit.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.util.FastRxUtils
import com.yk.scan.fasts.util.FastToastUtils

/**
 * @Description: 编辑内容弹窗
 */
class FastEditContentDialog constructor(
    context: Context,
    title: String,
    mHint: String? = null,
    mContent: String? = null
) :
    FastBaseDialog(context) {
    private val contentViewId: Int = R.layout.duod_dialog_edit_content

    private var mTitle: String? = title
    private var mHint: String? = mHint
    private var mContent: String? = mContent

    var onClickListen: OnClickListen? = null

    /**
     * Replaces the field's filters with one length limit picked by the first matching title
     * keyword: watermark titles allow 30 characters, new-folder titles 8, and any other title 25.
     * A title containing both keywords gets 30. Needs mTitle to be non-null.
     */
    private fun setMaxLength() {
        when {
            mTitle!!.contains("添加水印") -> {
                findViewById<EditText>(R.id.tv_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            }
            mTitle!!.contains("新建文件夹") -> findViewById<EditText>(R.id.tv_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
            else -> findViewById<EditText>(R.id.tv_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        FastRxUtils.doubleClick(findViewById<TextView>(R.id.tv_confirm), object : FastRxUtils.OnEvent {
            override fun onEventClick() {
                // With no listener set, the confirm button does nothing and the dialog stays open.
                if (onClickListen != null) {
                    // When the text is empty after trimming, new-folder and rename or file-name
                    // titles show a toast and keep the dialog open. A watermark title still
                    // confirms with an empty string, and any other title is silently ignored.
                    if (findViewById<EditText>(R.id.tv_content).text.toString().trim().isEmpty()) {
                        if (mTitle!!.contains("新建文件夹")) {
                            FastToastUtils.showShort("文件夹名称不能为空")
                        } else if (mTitle!!.contains("重命名")||mTitle!!.contains("文件名")) {
                            FastToastUtils.showShort("文件名称不能为空")
                        } else if (mTitle!!.contains("添加水印")) {
                            dismiss()
                            onClickListen!!.onClickConfrim(findViewById<EditText>(R.id.tv_content).text.toString().trim())
                            findViewById<EditText>(R.id.tv_content).setText("")
                        }
                    } else {
                        dismiss()
                        onClickListen!!.onClickConfrim(findViewById<EditText>(R.id.tv_content).text.toString().trim())
                        // Clearing after dismiss leaves the field empty for the next show unless
                        // setContent supplies new content.
                        findViewById<EditText>(R.id.tv_content).setText("")
                    }
                }
            }

        })

        setContent(mTitle, mHint, mContent)
    }

    /**
     * 设置内容
     */
    fun setContent(mTitle: String? = null, mHint: String? = null, mContent: String? = null) {
        this.mTitle = mTitle
        this.mHint = mHint
        this.mContent = mContent
        setMaxLength()
        mTitle?.let { findViewById<TextView>(R.id.tv_title).text = it }
        mHint?.let { findViewById<EditText>(R.id.tv_content).hint = it }
        mContent?.let {
            findViewById<EditText>(R.id.tv_content).setText(it)
            // Puts the cursor after the prefilled text, for example at index 5 for a
            // five-character name.
            findViewById<EditText>(R.id.tv_content).setSelection(it.length)
        }
    }

    /**
     * 设置确定监听
     */
    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    override fun setWidthScale(): Float {
        return 0.80f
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
        fun onClickConfrim(content: String)
    }

}
