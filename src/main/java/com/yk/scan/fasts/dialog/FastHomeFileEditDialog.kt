/*
 * Action-menu dialog for one file. It shows a title and reports the tapped action to
 * OnSelectSaveListener as a number: 0 share, 1 rename, 2 clear, 3 delete. Only cancel closes it.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.yk.scan.fasts.R

class FastHomeFileEditDialog(val mContext: Context, var title: String) : FastCommonDialog() {

    /**
     * When null, the four action buttons do nothing.
     */
    var listener: OnSelectSaveListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.duod_dialog_home_file_edit
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_home_file_edit_cancel).setOnClickListener {
            dismiss()
        }
        // Reads the title property each time the view is set up.
        view!!.findViewById<TextView>(R.id.tv_home_file_edit_title).text = title
        view!!.findViewById<TextView>(R.id.tv_home_file_edit_share).setOnClickListener {
            // The action buttons leave dismissing to the listener.
            listener?.save(0)
        }
        view!!.findViewById<TextView>(R.id.tv_home_file_edit_rename).setOnClickListener {
            listener?.save(1)
        }
        view!!.findViewById<TextView>(R.id.tv_home_file_edit_clean).setOnClickListener {
            listener?.save(2)
        }
        view!!.findViewById<TextView>(R.id.tv_home_file_edit_delete).setOnClickListener {
            listener?.save(3)
        }
    }

    /**
     * Changes only the shown text, not the title property, and throws through view!! if called
     * before the view is created.
     */
    fun setContent(title: String) {
        view!!.findViewById<TextView>(R.id.tv_home_file_edit_title).text = title
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    interface OnSelectSaveListener {
        fun save(type: Int) // 0分享 1重命名 2清除 3删除
    }
}
