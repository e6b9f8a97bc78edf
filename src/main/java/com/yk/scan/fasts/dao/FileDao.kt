/*
 * Suspend Room queries that insert, list, search, load, update and delete rows of the file table.
 */
package com.yk.scan.fasts.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileDao {
    /**
     * REPLACE overwrites a row with the same id; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFile(fileDaoBean: FileDaoBean): Long



    @Query("SELECT * FROM file order by id desc")
    suspend fun queryFileAll(): List<FileDaoBean>

    /**
     * Substring match: title "rec" finds "receipt" and "my record".
     */
    @Query("SELECT * FROM file where title like '%' ||:title || '%'")
    suspend fun queryFileTile(title:String): List<FileDaoBean>

    @Query("SELECT * FROM file where id =:id ")
    suspend fun queryFile(id:Int): FileDaoBean



    @Update
    suspend fun updateFile(fileDaoBean: FileDaoBean)


    @Delete
    suspend fun deleteFile(fileDaoBean: FileDaoBean)




}
