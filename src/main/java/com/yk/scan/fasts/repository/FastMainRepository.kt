package com.yk.scan.fasts.repository

import com.yk.scan.fasts.bean.FastSupUpdateBean
import com.yk.scan.fasts.bean.FastSupUpdateRequest
import com.yk.scan.fasts.bean.base.FastResultData
import com.yk.scan.fasts.dao.AppDatabase
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.repository.datasource.FastRemoteDataSource

class FastMainRepository(val mainDatasource: FastRemoteDataSource) {
    /**
     * The database is opened on the first DAO call, not when the repository is constructed.
     */
    private val databaseDelegate: Lazy<AppDatabase> = lazy { AppDatabase.getInstance() }
    private val database: AppDatabase by databaseDelegate


 /**
  * Every file method here goes through that same lazily opened database.
  */
 suspend fun getFileList(): List<FileDaoBean> = database.FileDao().queryFileAll()

    suspend fun insertFile(baen: FileDaoBean): Long = database.FileDao().insertFile(baen)

    suspend fun updateFile(baen: FileDaoBean) = database.FileDao().updateFile(baen)

    suspend fun queryFile(id: Int): FileDaoBean = database.FileDao().queryFile(id)
    suspend fun queryFileTile(tile: String): List<FileDaoBean> =
        database.FileDao().queryFileTile(tile)

    suspend fun deleteFile(baen: FileDaoBean) = database.FileDao().deleteFile(baen)
 /**
  * Returns the data source result unchanged, whether it is a success or not.
  */
 suspend fun getUpdate(request: FastSupUpdateRequest): FastResultData<FastSupUpdateBean> {
        val data = mainDatasource.getUpdateStatu(request)
        if (data is FastResultData.Success) {

        }
        return data
    }

}
