package com.yk.scan.fasts.repository

import com.yk.scan.fasts.bean.BusinessLicenseResponse
import com.yk.scan.fasts.bean.CarQualityResponse
import com.yk.scan.fasts.bean.FastStretchRestoreResponse
import com.yk.scan.fasts.bean.LocationIdentyResponse
import com.yk.scan.fasts.bean.RedWineResponse
import com.yk.scan.fasts.bean.TranslationResponse
import com.yk.scan.fasts.bean.base.FastResultData
import com.yk.scan.fasts.dao.AppDatabase
import com.yk.scan.fasts.dao.FileDaoBean
import com.yk.scan.fasts.repository.datasource.FastRemoteDataSource
import request.TranslationParam
import request.TranslationScope

/**
 * Remote calls go unchanged to FastRemoteDataSource, and file calls go to the AppDatabase FileDao.
 * The repository adds no caching or error mapping.
 */
class CameraRepositor(val cameraRepositor: FastRemoteDataSource) {
    // 数据库实例，首次使用时初始化
    private val database: AppDatabase by lazy {
        // The database is opened on the first file call, not at construction, so instances used
        // only for remote calls never touch it. Kotlin's lazy is synchronized by default, so a
        // concurrent first access still yields one instance.
        AppDatabase.getInstance()
    }

    suspend fun businessLicense(
        enableSocket: String, param: HashMap<String, String>
    ): FastResultData<BusinessLicenseResponse> {
        return cameraRepositor.businessLicense(enableSocket, param)
    }


    suspend fun locationIdenty(
        enableSocket: String, param: HashMap<String, String>
    ): FastResultData<LocationIdentyResponse> {
        return cameraRepositor.locationIdenty(enableSocket, param)
    }

    suspend fun carQuality(
        enableSocket: String, param: HashMap<String, String>
    ): FastResultData<CarQualityResponse> {
        return cameraRepositor.carQuality(enableSocket, param)
    }

    suspend fun stretchRestore(
        enableSocket: String, param: HashMap<String, String>
    ): FastResultData<FastStretchRestoreResponse> {
        return cameraRepositor.stretchRestore(enableSocket, param)
    }


    /**
     * Unlike the other remote calls, this one takes a sign and a scope kind, both forwarded as
     * given.
     */
    suspend fun getTranslation(
        sign: String, param: HashMap<String, TranslationParam>, kind: TranslationScope.ScopeKind
    ): FastResultData<TranslationResponse> {
        return cameraRepositor.getTranslation(sign, param, kind)
    }


    suspend fun redWine(
        enableSocket: String, param: HashMap<String, String>
    ): FastResultData<RedWineResponse> {
        return cameraRepositor.redWine(enableSocket, param)
    }

    suspend fun getFileList(): List<FileDaoBean> {
        return database.FileDao().queryFileAll()
    }

    suspend fun queryFileTile(title: String): List<FileDaoBean> {
        return database.FileDao().queryFileTile(title)
    }

    suspend fun queryFile(tile: Int): FileDaoBean {
        return database.FileDao().queryFile(tile)
    }

    /**
     * Returns the Long that the DAO's insertFile produces, unchanged.
     */
    suspend fun insertFile(fileDaoBean: FileDaoBean): Long {
        return database.FileDao().insertFile(fileDaoBean)
    }

    suspend fun updateFile(fileDaoBean: FileDaoBean) {
        database.FileDao().updateFile(fileDaoBean)
    }

    suspend fun deleteFile(fileDaoBean: FileDaoBean) {
        database.FileDao().deleteFile(fileDaoBean)
    }
}
