/*
 * Room entity for one row of the file table, with each field mapped to a column of the same name.
 */
package com.yk.scan.fasts.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = FileDaoBean.TABLE_NAME)
class FileDaoBean(
) {
    /**
     * Left at 0 before insert so Room generates the id, which insertFile returns.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0

    var type = 0

    var title = ""

    var isFolder = false

    var level = 0

    var fileDaoBeans = ""

    var isChoose = false

    var creatTime: Long? = 0

    var updateTime: Long? = 0

    var images = ""

    var cardType = ""

    companion object {
        const val TABLE_NAME = "file"
    }



}
