/*
 * Maps the radio button chosen in the sort dialog to a sortType code and an isInvertSord flag on
 * the fragment, then calls sortData to reorder the list. The same isInvertSord flag also decides
 * where new folders are inserted when they are created.
 */
package com.yk.scan.fasts.ui.mine

import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastSortDialog

class FastMineDocumentSortSaveListener(
    val sortEvent: FastMineDocumentSortEvent
) : FastSortDialog.OnSelectSaveListener {

    override fun save(id: Int) {
        // id is the view id of the chosen RadioButton; an unknown id leaves the sort unchanged.
        when (id) {
            // Each criterion has two codes: creation time 0 and 1, name 2 and 3, update time 5 and
            // 4. isInvertSord is true for 0, 2 and 5 and false for 1, 3 and 4.
            R.id.rv_sort_creat
            -> {
                sortEvent.fragment.sortType = 0
                sortEvent.fragment.isInvertSord = true
                sortEvent.fragment.sortData()
            }

            R.id.rv_sort_creat_u
            -> {
                sortEvent.fragment.sortType = 1
                sortEvent.fragment.isInvertSord = false
                sortEvent.fragment.sortData()
            }

            R.id.rb_sort_z
            -> {
                sortEvent.fragment.sortType = 2
                sortEvent.fragment.isInvertSord = true
                sortEvent.fragment.sortData()
            }

            R.id.rb_sort_a
            -> {
                sortEvent.fragment.sortType = 3
                sortEvent.fragment.isInvertSord = false
                sortEvent.fragment.sortData()
            }

            R.id.rv_sort_update_u
            -> {
                sortEvent.fragment.sortType = 4
                sortEvent.fragment.isInvertSord = false
                sortEvent.fragment.sortData()
            }

            R.id.rv_sort_update
            -> {
                sortEvent.fragment.sortType = 5
                sortEvent.fragment.isInvertSord = true
                sortEvent.fragment.sortData()
            }
        }
    }

}
