/*
 * Opens the new-folder dialog and keeps it on the fragment for reuse. Each click attaches a
 * confirm listener bound to this click listener.
 */
package com.yk.scan.fasts.ui.mine

import android.view.View
import com.yk.scan.fasts.dialog.FastEditContentDialog

/**
 * Opens the shared new-folder dialog; FastMineDocumentCreateConfirmListener handles the confirm.
 */
class DocumentFolderClickListener(val fragment: FastMineDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.editContentDialog == null) {
            fragment.editContentDialog =
                FastEditContentDialog(fragment.requireActivity(), "新建文件夹", "新建文件夹")
        }
        fragment.editContentDialog!!.setConfirmListen(FastMineDocumentCreateConfirmListener(this))
        fragment.editContentDialog!!.show()
        // Called after show, so each opening starts from the same text with the third value empty.
        fragment.editContentDialog!!.setContent("新建文件夹", "新建文件夹", "")
    }
}
