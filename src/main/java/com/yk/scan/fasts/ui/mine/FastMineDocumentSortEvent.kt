/*
 * Click handler that opens the sort dialog, creating it on first use, and routes its choice to
 * FastMineDocumentSortSaveListener. It passes the fragment's isRefresh flag to setDefalut after
 * showNow and then clears the flag, so the flag affects only one opening.
 */
package com.yk.scan.fasts.ui.mine

import com.yk.scan.fasts.dialog.FastSortDialog
import com.yk.scan.fasts.util.FastRxUtils

class FastMineDocumentSortEvent(val fragment: FastMineDocumentFragment) : FastRxUtils.OnEvent {

    override fun onEventClick() {
        if (fragment.sortDialog == null) {
            fragment.sortDialog = FastSortDialog(fragment.requireActivity())
        }
        fragment.sortDialog?.setOnSelectSaveListener(
            FastMineDocumentSortSaveListener(this@FastMineDocumentSortEvent)
        )
        fragment.sortDialog?.showNow(fragment.childFragmentManager, "sortDialog")
        fragment.sortDialog?.setDefalut(fragment.isRefresh)
        fragment.isRefresh = false
    }

}
