package com.yk.scan.fasts.ui.mine

import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastSortDialog

/**
 * Maps the sort dialog's chosen row to a sortType and direction, then re-sorts the list.
 */
class FastMineDocumentSortSaveListener(
    val sortEvent: FastMineDocumentSortEvent
) : FastSortDialog.OnSelectSaveListener {

    override fun save(num: Int) {
        // num is a view id, not an index. ll_1 to ll_6 give sortType 0 to 5, and an unknown id
        // leaves the sort unchanged.
        when (num) {
            R.id.ll_1
            -> {
                sortEvent.fragment.sortType = 0
                // isInvertSord is also read when a folder is created: when true, the new folder
                // goes first in the list.
                sortEvent.fragment.isInvertSord = true
                sortEvent.fragment.sortData()
            }

            R.id.ll_2
            -> {
                sortEvent.fragment.sortType = 1
                sortEvent.fragment.isInvertSord = false
                sortEvent.fragment.sortData()
            }

            R.id.ll_3
            -> {
                sortEvent.fragment.sortType = 2
                sortEvent.fragment.isInvertSord = true
                sortEvent.fragment.sortData()
            }

            R.id.ll_4
            -> {
                sortEvent.fragment.sortType = 3
                sortEvent.fragment.isInvertSord = false
                sortEvent.fragment.sortData()
            }

            R.id.ll_5
            -> {
                sortEvent.fragment.sortType = 4
                sortEvent.fragment.isInvertSord = false
                sortEvent.fragment.sortData()
            }

            R.id.ll_6
            -> {
                sortEvent.fragment.sortType = 5
                sortEvent.fragment.isInvertSord = true
                sortEvent.fragment.sortData()
            }
        }
    }

}
