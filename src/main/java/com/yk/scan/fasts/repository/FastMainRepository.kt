/*
 * Routes file-record reads and writes through the database's FileDao and update checks through the
 * remote data source given at construction. getUpdate hands back the data source's result as it
 * came.
 */
package com.yk.scan.fasts.repository

import com.yk.scan.fasts.bean.FastSupUpdateBean
import com.yk.scan.fasts.bean.FastSupUpdateRequest
import com.yk.scan.fasts.bean.base.FastResultData
import com.yk.scan.fasts.dao.AppDatabase
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.repository.datasource.FastRemoteDataSource

class FastMainRepository(val mainDatasource: FastRemoteDataSource) {
    /**
     * Resolved on first use, so building the repository does not open the database.
     */
    private val database: AppDatabase by lazy { AppDatabase.getInstance() }


 /**
  * Each DAO call fetches FileDao again from the shared database instance.
  */
 suspend fun getFileList(): List<FileDaoBean> = database.FileDao().queryFileAll()

    suspend fun insertFile(bean: FileDaoBean): Long = database.FileDao().insertFile(bean)

    suspend fun updateFile(bean: FileDaoBean) = database.FileDao().updateFile(bean)

    suspend fun queryFile(id: Int): FileDaoBean = database.FileDao().queryFile(id)
    suspend fun queryFileTile(title: String): List<FileDaoBean> =
        database.FileDao().queryFileTile(title)

    suspend fun deleteFile(bean: FileDaoBean) = database.FileDao().deleteFile(bean)
 suspend fun getUpdate(request: FastSupUpdateRequest): FastResultData<FastSupUpdateBean> {
        val data = mainDatasource.getUpdateStatu(request)
        if (data is FastResultData.Success) {

        }
        return data
    }

}
