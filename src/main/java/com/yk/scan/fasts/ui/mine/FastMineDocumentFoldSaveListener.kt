/*
 * Receives the choice made in a folder's more-actions dialog for the row at position. Choice 0
 * starts a rename through the fragment, and choice 2 opens a confirmation dialog whose confirm
 * goes to FastMineDocumentFoldConfirmListener; any other value does nothing.
 */
package com.yk.scan.fasts.ui.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.dialog.FastMoreFoldDialog

class FastMineDocumentFoldSaveListener(
    val itemClick: FastMineDocumentItemChildClick,
    val position: Int,
    val adapter: BaseQuickAdapter<*, *>
) : FastMoreFoldDialog.OnSelectSaveListener {
    override fun save(num: Int) {
        when (num) {
            //重命名
            0
            -> {
                itemClick.fragment?.reName(position, "renmae_fold")
            }

            //删除
            2
            -> {
                // The tip dialog is created once and reused.
                if (itemClick.fragment.commonTipDialog == null) {
                    itemClick.fragment.commonTipDialog = FastCommonTipDialog(
                        itemClick.fragment.requireActivity(), "温馨提示", "确定删除该文件夹吗？", true
                    )
                }
                // The confirm listener is replaced on every request, so it always carries this
                // row's position.
                itemClick.fragment.commonTipDialog?.setConfirmListen(
                    FastMineDocumentFoldConfirmListener(
                        this@FastMineDocumentFoldSaveListener
                    )
                )
                itemClick.fragment.commonTipDialog?.show()
                // Type and title are set again after show(), so a reused dialog shows this text as
                // well.
                itemClick.fragment?.commonTipDialog?.setType("确定删除该文件夹吗？")
                itemClick.fragment?.commonTipDialog?.setTitle("温馨提示")
            }
        }
    }

}
