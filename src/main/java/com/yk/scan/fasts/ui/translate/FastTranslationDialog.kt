/*
 * Shows a dialog with two wheel pickers for choosing a source and a target translation language,
 * and reports the choice through OnSelectContentListener. When the view is created, both wheels
 * are filled from one fixed list of name and code pairs, and the target list drops the auto-detect
 * entry. The wheel callbacks only record the selected indices. Confirm reads both lists at those
 * indices, passes each side's label and content to the listener, then dismisses the dialog.
 */
package com.yk.scan.fasts.ui.translate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastCommonDialog
import com.yk.scan.fasts.util.FastStyleUtils
import java.util.ArrayList

class FastTranslationDialog(
        val mContext: FragmentActivity
) : FastCommonDialog() {

    var fromData: MutableList<FastTranslationBean> = ArrayList()
    var toData: MutableList<FastTranslationBean> = ArrayList()
    /**
     * Both start at 1. Confirming without touching either wheel sends the entry with code auto as
     * the source. Because the target list lost that entry, the target is the one with code en.
     */
    var fromIndex = 1
    var toIndex = 1

    var listener: OnSelectContentListener? = null


    /**
     * Builds a fresh list of 22 entries on each call. Index 1 holds the auto entry, which initView
     * removes from the target copy. Entries with empty name and code sit at both ends.
     */
    private fun getTranslations(): List<FastTranslationBean> {
        val items: MutableList<FastTranslationBean> = ArrayList()
        items.add(FastTranslationBean("", ""))
        items.add(FastTranslationBean("自动检测", "auto"))
        items.add(FastTranslationBean("英语", "en"))
        items.add(FastTranslationBean("中文", "zh"))
        items.add(FastTranslationBean("日语", "jp"))
        items.add(FastTranslationBean("韩语", "kor"))
        items.add(FastTranslationBean("葡萄牙语", "pt"))
        items.add(FastTranslationBean("法语", "fra"))
        items.add(FastTranslationBean("德语", "de"))
        items.add(FastTranslationBean("意大利语", "it"))
        items.add(FastTranslationBean("西班牙", "spa"))
        items.add(FastTranslationBean("俄语", "ru"))
        items.add(FastTranslationBean("荷兰语", "nl"))
        items.add(FastTranslationBean("马来语", "may"))
        items.add(FastTranslationBean("瑞典语", "swe"))
        items.add(FastTranslationBean("印尼语", "id"))
        items.add(FastTranslationBean("波兰语", "pl"))
        items.add(FastTranslationBean("罗马尼亚语", "rom"))
        items.add(FastTranslationBean("土耳其语", "tr"))
        items.add(FastTranslationBean("希腊语", "el"))
        items.add(FastTranslationBean("匈牙利语", "hu"))
        items.add(FastTranslationBean("", ""))

        return items

    }

    private fun initView() {

        // Recreates both lists so that a second view creation starts from the fixed list instead
        // of appending to the old contents.
        fromData = ArrayList()
        toData = ArrayList()

        val data = getTranslations()

        val ry_form: FastWheelView = getView().findViewById(R.id.ry_form)
        ry_form.selectedTextColor = FastStyleUtils.getTextColor(mContext)
        fromData.addAll(data)
        ry_form.items = fromData

        val ry_to: FastWheelView = getView().findViewById(R.id.ry_to)
        ry_to.selectedTextColor = FastStyleUtils.getTextColor(mContext)
        toData.addAll(data)
        // the "auto detect" entry is only offered as a source language
        toData.removeAt(1)
        ry_to.items = toData

        getView().findViewById<FastWheelView>(R.id.ry_form)
            .setOnWheelViewListener(object : FastWheelView.OnWheelViewListener {
                override fun onSelected(index: Int, content: String?) {
                    // Only records the index and sends nothing. Confirm later uses it directly as
                    // a position in fromData.
                    fromIndex = index
                }
            })

        getView().findViewById<FastWheelView>(R.id.ry_to)
            .setOnWheelViewListener(object : FastWheelView.OnWheelViewListener {
                override fun onSelected(index: Int, content: String?) {
                    toIndex = index
                }
            })

        // Cancel and the iv_down image both close the dialog without calling the listener.
        getView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        getView().findViewById<ImageView>(R.id.iv_down).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        getView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.run {
                    // Sends nothing when either list is empty, and dismiss still runs either way.
                    if (fromData.size > 0 && toData.size > 0)
                        sure(
                            fromData[fromIndex].lable,
                            toData[toIndex].lable,
                            fromData[fromIndex].content,
                            toData[toIndex].content
                        )
                }
                dismiss()
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.duod_dialog_translation
    }

    /**
     * Replaces any earlier listener. With null, confirm just closes the dialog.
     */
    fun setOnSelectButtonListener(onSelectContentListener: OnSelectContentListener?) {
        listener = onSelectContentListener
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()

    }

    /**
     * Receives each side's label first and then its content, with the source before the target.
     */
    interface OnSelectContentListener {
        fun sure(fromLable: String, toLable: String, fromContent: String, toContent: String)
    }


}
