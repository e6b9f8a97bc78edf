/*
 * Handles clicks on child views of a row in the document list. The fold-more icon opens a
 * FastMoreFoldDialog for that row and routes its choice to FastMineDocumentFoldSaveListener. The
 * choose-state icon toggles the row's selection through the adapter, then recounts the selected
 * non-folder items to switch the screen between the normal layout and the selection layout.
 */
package com.yk.scan.fasts.ui.mine

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastMoreFoldDialog

class FastMineDocumentItemChildClick(val fragment: FastMineDocumentFragment) :
    OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_fold_more) {
            // The dialog is built once with the first tapped row's data; later taps reuse it and
            // load the current row through setContent below.
            if (fragment.moreFoldDialog == null) {
                fragment.moreFoldDialog = FastMoreFoldDialog(
                    fragment.requireActivity(),
                    fragment.getDatas()[position].title,
                    fragment.getDatas()[position].fileDaoBeans
                )
            }

            // The listener is replaced on every tap so rename and delete act on this position and
            // adapter.
            fragment.moreFoldDialog?.setOnSelectSaveListener(
                FastMineDocumentFoldSaveListener(
                    this@FastMineDocumentItemChildClick,
                    position,
                    adapter
                )
            )

            // showNow adds the dialog right away instead of on a later pass, so setContent below
            // runs on a dialog that is already added.
            fragment.moreFoldDialog?.showNow(fragment.childFragmentManager, "moreFoldDialog")

            fragment.moreFoldDialog
                ?.setContent(
                    fragment.getDatas()[position].title,
                    fragment.getDatas()[position].fileDaoBeans
                )
        }

        if (view.id == R.id.iv_choose_state) {
            // The count below is read from getDatas after updateItems, so it includes this tap.
            fragment.mAdapter.updateItems(position)

            // counts chosen items that are not folders
            var count: Int = 0
            for (i in 0 until fragment.getDatas().size) {
                if (fragment.getDatas().get(i).isChoose && !fragment.getDatas().get(
                        i
                    ).isFolder
                ) {
                    count++
                }
            }

            // Folders are not counted: a chosen folder plus one chosen file gives count 1, which
            // keeps rename visible, while two files give 2 and hide it.
            if (count >= 2) {
                fragment.requireView().findViewById<View>(R.id.tv_rename).visibility =
                    View.GONE
            } else {
                fragment.requireView().findViewById<View>(R.id.tv_rename).visibility =
                    View.VISIBLE
            }

            // With nothing chosen the bottom actions and file bar hide and the normal top bar
            // returns; any choice does the opposite. The search bar is hidden in both cases.
            if (count == 0) {
                fragment.requireView().findViewById<View>(R.id.ly_buttom_action).visibility =
                    View.GONE

                fragment.requireView().findViewById<View>(R.id.ly_top).visibility =
                    View.VISIBLE

                fragment.requireView().findViewById<View>(R.id.ly_search).visibility =
                    View.GONE

                fragment.requireView().findViewById<View>(R.id.ly_top_file).visibility =
                    View.GONE

            } else {
                fragment.requireView().findViewById<View>(R.id.ly_buttom_action).visibility =
                    View.VISIBLE

                fragment.requireView().findViewById<View>(R.id.ly_top).visibility =
                    View.GONE

                fragment.requireView().findViewById<View>(R.id.ly_search).visibility =
                    View.GONE

                fragment.requireView().findViewById<View>(R.id.ly_top_file).visibility =
                    View.VISIBLE
            }
        }
    }

}
