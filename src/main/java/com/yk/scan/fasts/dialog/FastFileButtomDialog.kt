/*
 * A three-level folder picker driven by level, positon and childPositon. The view model's fileList
 * supplies the top folders in datas. Opening one decodes its fileDaoBeans JSON into childDatasAll,
 * and opening a subfolder decodes that into childTwoDatasAll. The adapter lists only folders, so
 * click positions index folder-only lists. Confirm hands the whole navigation state to the
 * listener.
 */
package com.yk.scan.fasts.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastFolderAdapter
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.vm.FastCameraViewModel
import com.yk.scan.fasts.vm.queryFileList

/**
 * Bottom sheet that picks where a document is saved: the document root (level 0), a folder
 * (level 1, datas[positon]) or a subfolder inside it (level 2, the folder-only child at
 * childPositon). The folders come from the view model's file list.
 */
class FastFileButtomDialog(val mContext: Context, val viewModel: FastCameraViewModel) : FastCommonDialog() {
    private var listener: OnSelectSaveListener? = null
    private val adapter by lazy { FastFolderAdapter(mContext) }
    private var datas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Everything inside datas[positon], files included; only its folders are listed.
     */
    private var childDatasAll: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Everything inside the chosen subfolder; it is passed to the listener and never listed.
     */
    private var childTwoDatasAll: MutableList<FileDaoBean> = mutableListOf()
    /**
     * 0 is the root, 1 is inside datas[positon] and 2 is inside the subfolder. childPositon
     * indexes the folder-only children of childDatasAll, not childDatasAll itself.
     */
    private var level = 0
    private var positon = 0
    private var childPositon = 0

    override fun getLayoutId() = R.layout.duod_dialog_file_buttom

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must come before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_folder)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> open(position) }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // At the root, back closes the sheet; deeper, it goes up one level and keeps the
            // decoded lists.
            if (level == 0) dismiss() else showLevel(level - 1)
        }
        view.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // At levels 1 and 2 the id is the top folder's id. For example, a subfolder inside the
            // folder with id 5 still gives 5.
            val id = if (level == 0) 0 else datas[positon].id
            listener?.save(id, datas, level, positon, childPositon, childDatasAll, childTwoDatasAll)
            dismiss()
        }
        // Every new file list returns the sheet to the root, because stored positions point into
        // the old datas; viewLifecycleOwner ends the observer with the view.
        viewModel.fileList.observe(viewLifecycleOwner) { list ->
            datas = list.orEmpty().filter { it.isFolder }.toMutableList()
            showLevel(0)
        }
        viewModel.queryFileList()
    }

    /** Goes one level down into the folder shown at position. */
    private fun open(position: Int) {
        if (level == 0) {
            positon = position
            // Example: with datas [A, B], a click on 1 sets positon to 1 and decodes B's children.
            childDatasAll = children(datas[positon])
            showLevel(1)
        } else if (level == 1) {
            childPositon = position
            // The click position is looked up in the folder-only list shown at level 1. For
            // example, with childDatasAll [file f, folder X, folder Y], position 1 picks Y.
            childTwoDatasAll = children(childDatasAll.filter { it.isFolder }[childPositon])
            showLevel(2)
        }
    }

    private fun showLevel(newLevel: Int) {
        level = newLevel
        val title = when (level) {
            0 -> "文档首页"
            1 -> datas[positon].title
            else -> childDatasAll.filter { it.isFolder }[childPositon].title
        }
        view.findViewById<TextView>(R.id.tv_title).text = title
        adapter.setNewInstance(
            when (level) {
                0 -> datas.toMutableList()
                1 -> childDatasAll.filter { it.isFolder }.toMutableList()
                else -> mutableListOf()
            }
        )
    }

    /**
     * An empty JSON string means no children; otherwise Gson decodes the list.
     */
    private fun children(folder: FileDaoBean): MutableList<FileDaoBean> =
        if (folder.fileDaoBeans.isEmpty()) mutableListOf()
        else Gson().fromJson(folder.fileDaoBeans, object : TypeToken<MutableList<FileDaoBean>>() {}.type)

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        /**
         * id is the top-level folder's row id (0 at the root), mdatas the top-level folders,
         * mchildDatasAll everything inside datas[mpositon] and mchildTwoDatasAll everything inside
         * the chosen subfolder.
         */
        fun save(
            id: Int, mdatas: MutableList<FileDaoBean>, mlevel: Int, mpositon: Int, mchildPositon: Int,
            mchildDatasAll: MutableList<FileDaoBean>, mchildTwoDatasAll: MutableList<FileDaoBean>
        )
    }
}
