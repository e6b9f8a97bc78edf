/*
 * Pages through texts with position, which starts at 0. render writes the page counter and the
 * current entry's words, or "无识别结果" when there is no entry or its words are empty. Paging updates
 * the view itself and also reports to the listener, while save and back close first.
 */
package com.yk.scan.fasts.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.bean.WordsResultBean

/**
 * The recognised text, one page at a time. Actions go to the listener as codes: 1 save, 0 back,
 * 3 previous page, 7 next page.
 */
class FastIdentifyTextDialog(val activity: Activity, private val texts: MutableList<WordsResultBean>) : FastCommonDialog() {

    private var listener: OnSelectActionListener? = null
    private var position = 0

    override fun getLayoutId(): Int = R.layout.duod_dialog_identify_text

    override fun viewCreated(view: View?, savedInstanceState: android.os.Bundle?) {
        // This is the View? form of viewCreated; a null view leaves the buttons unbound.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_identify_save).setOnClickListener {
            dismiss()
            listener?.sure(1)
        }
        root.findViewById<TextView>(R.id.tv_identify_back).setOnClickListener {
            dismiss()
            listener?.sure(0)
        }
        root.findViewById<TextView>(R.id.tv_identify_prev).setOnClickListener {
            // On the first page, prev neither moves nor reports.
            if (position > 0) {
                position--
                render()
                listener?.sure(3)
            }
        }
        root.findViewById<TextView>(R.id.tv_identify_next).setOnClickListener {
            // Example: with 3 texts, next works from 0 and 1 and stops at 2, which shows "3/3".
            if (position < texts.size - 1) {
                position++
                render()
                listener?.sure(7)
            }
        }
        render()
    }

    private fun render() {
        // getView is @NonNull in FastCommonDialog, so render may run only while the view exists.
        val root = view
        root.findViewById<TextView>(R.id.tv_identify_page).text = "${position + 1}/${texts.size}"
        root.findViewById<TextView>(R.id.tv_identify_content).text =
            texts.getOrNull(position)?.words?.takeIf { it.isNotEmpty() } ?: "无识别结果"
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    interface OnSelectActionListener {
        fun sure(type: Int)
    }
}
