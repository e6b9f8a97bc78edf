/*
 * Orders FileDaoBean items ascending by comparing the getPinYin values of their titles; other
 * element types fail the cast.
 */
package com.yk.scan.fasts.ui.mine

import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.ext.getPinYin
import java.util.Comparator

class PinYinComparator1<T>:Comparator<T> {
    override fun compare(obj1: T, obj2: T): Int {
        var desc = (obj1 as FileDaoBean).title
        var desc2 = (obj2 as FileDaoBean).title
        // 按照拼音顺序排序
        return compareValues(desc.getPinYin(), desc2.getPinYin())

    }
}
