package com.yk.scan.fasts.ui.mine

import androidx.lifecycle.Observer

/**
 * Watches the view model status and, once a folder delete or update has finished, closes the
 * progress dialog, refreshes the list and stops watching.
 */
class FastMineDocumentFoldDeleteObserver(
    private val confirmListener: FastMineDocumentFoldConfirmListener
) : Observer<String> {

    override fun onChanged(t: String?) {
        if (t != null
        ) {
            if (t.equals("complate_delete_fold")
                || t.equals("complate_udapte_fold")
            ) {
                confirmListener.saveListener.itemClick.fragment.mViewModel.status.removeObserver(this)
                if (confirmListener.saveListener.itemClick.fragment.progressDialog != null) {
                    confirmListener.saveListener.itemClick.fragment.progressDialog?.dismiss()
                }

                // Only level 0 folders are rows in datas. At level 1 the child list was already
                // edited before the update.
                if (confirmListener.saveListener.itemClick.fragment.level == 0) {
                    confirmListener.saveListener.itemClick.fragment.datas.removeAt(confirmListener.saveListener.position)
                }

                confirmListener.saveListener.adapter.notifyDataSetChanged()
            }
        }
    }
}
