/*
 * Shows a dialog fragment of sort options as radio buttons, and tapping one sends that button's
 * view id to the listener and closes. Because the value passed is an R.id constant, callers
 * compare it against those ids. With no listener set, dismiss sits inside the let, so a tap only
 * checks the button and the dialog stays open. setDefalut can pre-check the creation option once
 * the view exists.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.yk.scan.fasts.R

class FastSortDialog(val mContext: Context) : FastCommonDialog() {
    var listener: OnSelectSaveListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId() = R.layout.duod_dialog_sort

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // Each handler sends its own button's id, so a tap here sends R.id.rv_sort_creat.
        view!!.findViewById<RadioButton>(R.id.rv_sort_creat).setOnClickListener {
            listener?.let {
                it.save(view!!.findViewById<RadioButton>(R.id.rv_sort_creat).id)
                dismiss()
            }
        }
        view!!.findViewById<RadioButton>(R.id.rv_sort_creat_u).setOnClickListener {
            listener?.let {
                it.save(view!!.findViewById<RadioButton>(R.id.rv_sort_creat_u).id)
                dismiss()
            }
        }
        view!!.findViewById<RadioButton>(R.id.rv_sort_update_u).setOnClickListener {
            listener?.let {
                it.save(view!!.findViewById<RadioButton>(R.id.rv_sort_update_u).id)
                dismiss()
            }
        }
        view!!.findViewById<RadioButton>(R.id.rv_sort_update).setOnClickListener {
            listener?.let {
                it.save(view!!.findViewById<RadioButton>(R.id.rv_sort_update).id)
                dismiss()
            }
        }

        view!!.findViewById<RadioButton>(R.id.rb_sort_a).setOnClickListener {
            listener?.let {
                it.save(view!!.findViewById<RadioButton>(R.id.rb_sort_a).id)
                dismiss()
            }
        }

        view!!.findViewById<RadioButton>(R.id.rb_sort_z).setOnClickListener {
            listener?.let {
                it.save(view!!.findViewById<RadioButton>(R.id.rb_sort_z).id)
                dismiss()
            }
        }
    }

    /**
     * Only true has an effect and checks the creation option. false leaves the current checks as
     * they are. The view must already be created, since view is dereferenced with !!.
     */
    fun setDefalut(isCraete: Boolean) {
        if (isCraete) {
            view!!.findViewById<RadioButton>(R.id.rv_sort_creat)?.let { it ->
                it.isChecked = isCraete
            }
        }
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    /**
     * 排序回调
     */
    interface OnSelectSaveListener {
        /**
         * id is the clicked RadioButton's resource id, for example R.id.rb_sort_a.
         */
        fun save(id: Int)
    }
}
