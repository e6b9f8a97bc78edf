/*
 * Orders FileDaoBean items by creatTime, ascending, through compareValues; other element types
 * fail the cast.
 */
package com.yk.scan.fasts.ui.mine

import com.yk.scan.fasts.dao.FileDaoBean
import java.util.Comparator

class CreatTimeComparator1<T> : Comparator<T> {
    override fun compare(data1: T, data2: T): Int {
        return compareValues((data1 as FileDaoBean).creatTime, (data2 as FileDaoBean).creatTime)
    }
}
