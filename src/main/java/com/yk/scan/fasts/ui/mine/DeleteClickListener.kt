/*
 * Asks for confirmation before a delete, using one tip dialog kept on the fragment and created on
 * the first click.
 */
package com.yk.scan.fasts.ui.mine

import android.view.View
import com.yk.scan.fasts.dialog.FastCommonTipDialog

class DeleteClickListener (val fragment: FastMineDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.commonTipDialog == null) {
            fragment.commonTipDialog = FastCommonTipDialog(
                fragment.requireActivity(),
                "温馨提示",
                "确定删除该文件吗？",
                true
            )
        }
        // A new DeleteConfirmListener is attached on every click because the dialog instance is
        // reused.
        fragment.commonTipDialog!!.setConfirmListen(DeleteConfirmListener(this))
        fragment.commonTipDialog!!.show()
        fragment.commonTipDialog!!.setType("确定删除该文件吗？")
        fragment.commonTipDialog!!.setTitle("温馨提示")
    }
}
