/*
 * Shows a dialog for picking a target image format, hides the option that matches the current
 * format, and hands the chosen option's label to a listener on confirm. init wires each option
 * button to store its trimmed label in action and clear the other RadioGroup, so one checked
 * choice stays across both groups. Confirm reads action: it shows a toast if nothing was picked,
 * and otherwise calls the listener and closes.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.yk.scan.fasts.R
import com.yk.scan.fasts.util.FastToastUtils

/**
 * 目标格式转换
 */
class FastSelectionFormatDialog(context: Context, var format: String?) : FastBZDialog(context) {
    var onClickListen: OnClickListen? = null
    /**
     * Trimmed display text of the last clicked option, not a format key. It stays empty until a
     * click, and confirm treats empty as no selection.
     */
    private var action: String = ""

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "目标格式"
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        // Exact, case-sensitive match on the source format, so "JPG", "tiff" or null hide nothing
        // and every option stays visible.
        format?.let {
            when (it) {
                "jpg" -> findViewById<RadioButton>(R.id.rb_jpg).visibility = View.GONE
                "png" -> findViewById<RadioButton>(R.id.rb_png).visibility = View.GONE
                "bmp" -> findViewById<RadioButton>(R.id.rb_bmp).visibility = View.GONE
                "webp" -> findViewById<RadioButton>(R.id.rb_webp).visibility = View.GONE
                "heic" -> findViewById<RadioButton>(R.id.rb_heic).visibility = View.GONE
                "gif" -> findViewById<RadioButton>(R.id.rb_gif).visibility = View.GONE
            }
        }

        // The jpg, png, bmp and webp handlers clear rg_format_two, so a choice here unchecks any
        // heic, gif or auto choice made earlier.
        findViewById<RadioButton>(R.id.rb_jpg).setOnClickListener {
            action = findViewById<RadioButton>(R.id.rb_jpg).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(R.id.rb_png).setOnClickListener {
            action = findViewById<RadioButton>(R.id.rb_png).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(R.id.rb_bmp).setOnClickListener {
            action = findViewById<RadioButton>(R.id.rb_bmp).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(R.id.rb_webp).setOnClickListener {
            action = findViewById<RadioButton>(R.id.rb_webp).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }
        // The heic, gif and auto handlers clear rg_format_one instead, which is the reverse of the
        // handlers above.
        findViewById<RadioButton>(R.id.rb_heic).setOnClickListener {
            action = findViewById<RadioButton>(R.id.rb_heic).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_one).clearCheck()
        }
        findViewById<RadioButton>(R.id.rb_gif).setOnClickListener {
            action = findViewById<RadioButton>(R.id.rb_gif).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_one).clearCheck()
        }
        findViewById<RadioButton>(R.id.rb_auto).setOnClickListener {
            action = findViewById<RadioButton>(R.id.rb_auto).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_one).clearCheck()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // If no listener is set, confirm does nothing and the dialog stays open.
            if (onClickListen != null) {
                if (action.isNullOrEmpty()) {
                    FastToastUtils.showShort("请选择转换格式")
                } else {
                    onClickListen?.onClickConfrim(action)
                    dismiss()
                }
            }

        }
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    /**
     * The base dialog gets a width scale of 0.8, the content layout below, and no enter or exit
     * animation.
     */
    override fun setWidthScale() = 0.8f

    override fun getContentViewId() = R.layout.duod_dialog_selection_format

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    interface OnClickListen {
        fun onClickConfrim(bit: String)
    }
}
