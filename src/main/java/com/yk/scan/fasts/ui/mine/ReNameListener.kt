/*
 * Applies a confirmed new name to one row of the shown level, stamps its updateTime with the
 * current time, saves through the view model, and then watches status with a ReNameObserver that
 * redraws the row. At levels 1 and 2 the edited list is serialized as JSON into its parent's
 * fileDaoBeans, up to the top-level record at fragment.positon, and that record is what updateFile
 * saves. At level 0 the renamed row itself is saved. A file rename also restores the default bars
 * and passes false to updateAllItems.
 */
package com.yk.scan.fasts.ui.mine

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastEditContentDialog

/**
 * action selects the folder or file rename flow; position indexes the renamed row in the shown
 * level's list.
 */
class ReNameListener(val fragment: FastMineDocumentFragment, private val action: String, val position: Int) :
    FastEditContentDialog.OnClickListen {
    override fun onClickConfrim(content: String) {
        // Starts as the open top-level folder's index; at level 0 it is replaced by the renamed
        // row's own index.
        var positon = fragment.positon
        if (action.equals("renmae_fold")) {
            fragment.moreFoldDialog?.dismiss()
            fragment.showProgressDialog()
        } else if (action.equals("renmae_fifle")) {
            if (positon == 0) {
                fragment.showProgressDialog()
            }
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            fragment.mAdapter.updateAllItems(false)
        }
        if (fragment.level == 0) {
            fragment.datas[position].title = content
            fragment.datas[position].updateTime = System.currentTimeMillis()
            positon = position
        } else if (fragment.level == 1) {
            fragment.childDatas[position].title = content
            fragment.childDatas[position].updateTime = System.currentTimeMillis()
            var gson = Gson()
            fragment.datas[fragment.positon].fileDaoBeans=gson.toJson(fragment.childDatas)
        } else if (fragment.level == 2) {
            fragment.childTwoDatas[position].title = content
            fragment.childTwoDatas[position].updateTime = System.currentTimeMillis()
            var gson = Gson()
            fragment.childDatas[fragment.childPositon].fileDaoBeans=gson.toJson(fragment.childTwoDatas)
            fragment.datas[fragment.positon].fileDaoBeans=gson.toJson(fragment.childDatas)
        }
        fragment.mViewModel.updateFile(fragment.datas[positon], action)
        // The action string doubles as the status tag, which is what ReNameObserver waits for
        // before it stops observing.
        fragment.mViewModel.status.observe(fragment, ReNameObserver(this))
    }
}
