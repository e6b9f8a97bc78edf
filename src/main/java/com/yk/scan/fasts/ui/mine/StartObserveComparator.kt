/*
 * Orders FileDaoBean items by creatTime, ascending, through compareValues; other element types
 * fail the cast.
 */
package com.yk.scan.fasts.ui.mine

import com.yk.scan.fasts.dao.FileDaoBean
import java.util.Comparator

class StartObserveComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)

    }
}
