/*
 * Shows a folder's title and how many entries its children JSON holds, and reports rename or
 * delete through the listener. setContent can refresh both while the sheet is open.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.FileDaoBean

/**
 * A folder's "more" sheet: its title and item count (fileDaoBeans is the JSON of its children),
 * then rename (reports 0) and delete (reports 2).
 */
class FastMoreFoldDialog(val mContext: Context, private var title: String?, private var fileDaoBeans: String?) :
    FastCommonDialog() {
    var listener: OnSelectSaveListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the dialog is created, because setStyle does not apply to an existing
        // dialog.
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId() = R.layout.duod_dialog_more_fold

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // Rename and delete leave the sheet open; only cancel closes it.
        view.findViewById<TextView>(R.id.tv_fold_rename).setOnClickListener { listener?.save(0) }
        view.findViewById<TextView>(R.id.tv_fold_delete).setOnClickListener { listener?.save(2) }
        setContent(title, fileDaoBeans)
    }

    fun setContent(title: String?, fileDaoBeans: String?) {
        this.title = title
        this.fileDaoBeans = fileDaoBeans
        // Example: a JSON list of two entries gives "2项", and null or an empty string gives "0项".
        val count = if (fileDaoBeans.isNullOrEmpty()) 0
        else Gson().fromJson<List<FileDaoBean>>(fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type).size
        // Needs the sheet's view, so setContent must not be called before onCreateView.
        view.findViewById<TextView>(R.id.tv_fold_title).text = title
        view.findViewById<TextView>(R.id.tv_fold_count).text = "${count}项"
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        /** 0 rename, 2 delete. */
        fun save(num: Int)
    }
}
