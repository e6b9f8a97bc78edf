/*
 * Runs when the user confirms deleting a folder. It closes the more-actions dialog and shows
 * progress. At level 0 it deletes the tapped row from the database; at level 1 it removes the
 * entry from childDatas, rewrites the parent's JSON child list and updates the parent row. A
 * FastMineDocumentFoldDeleteObserver then waits for the matching status tag to close progress and
 * refresh the list.
 */
package com.yk.scan.fasts.ui.mine

import com.google.gson.Gson
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.dialog.FastCommonTipDialog

class FastMineDocumentFoldConfirmListener(
    val saveListener: FastMineDocumentFoldSaveListener
) : FastCommonTipDialog.OnClickListen {

    override fun onClickConfrim() {
        //删除文件夹
        saveListener.itemClick.fragment?.moreFoldDialog?.dismiss()
        saveListener.itemClick.fragment.showProgressDialog()
        if (saveListener.itemClick.fragment.level == 0) {
            // The row stays in datas here; the observer removes it at saveListener.position once
            // the delete status arrives.
            saveListener.itemClick.fragment?.mViewModel?.deleteFile(
                saveListener.itemClick.fragment?.datas?.get(saveListener.position) as FileDaoBean,
                "complate_delete_fold"
            )
        } else if (saveListener.itemClick.fragment.level == 1) {
            val gson = Gson()
            // At level 1, position indexes childDatas, not datas; positon still points at the
            // parent folder that owns the JSON.
            saveListener.itemClick.fragment.childDatas?.removeAt(saveListener.position)
            (saveListener.itemClick.fragment?.datas?.get(saveListener.itemClick.fragment.positon) as FileDaoBean).fileDaoBeans =
                gson.toJson(saveListener.itemClick.fragment.childDatas)
            saveListener.itemClick.fragment?.mViewModel?.updateFile(
                saveListener.itemClick.fragment?.datas?.get(saveListener.itemClick.fragment.positon) as FileDaoBean,
                "complate_udapte_fold"
            )
        }

        // Each confirm attaches an observer that reacts once to the status tags passed above.
        saveListener.itemClick.fragment?.mViewModel?.status?.observe(
            saveListener.itemClick.fragment,
            FastMineDocumentFoldDeleteObserver(this@FastMineDocumentFoldConfirmListener)
        )
    }

}
