/*
 * Forwards recognition and translation requests to the remote data source and file-record
 * operations to the app database's FileDao, returning their results unchanged. Remote calls hand
 * back the data source's FastResultData as is. The database is opened only on the first file
 * operation, so a repository used only for remote calls never touches it.
 */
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
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CameraRepositor(val remoteDataSource: FastRemoteDataSource) {
    // 数据库实例，首次使用时初始化
    private val database: AppDatabase by lazy {
        // Runs at most once per repository instance; Kotlin's default lazy synchronizes this first
        // access across threads.
        AppDatabase.getInstance()
    }

    suspend fun businessLicense(
        accessToken: String, param: HashMap<String, String>
    ): FastResultData<BusinessLicenseResponse> {
        // The token and map go through unchanged; success or failure is whatever FastResultData
        // the data source builds.
        return remoteDataSource.businessLicense(accessToken, param)
    }


    suspend fun locationIdenty(
        accessToken: String, param: HashMap<String, String>
    ): FastResultData<LocationIdentyResponse> {
        return remoteDataSource.locationIdenty(accessToken, param)
    }

    suspend fun carQuality(
        accessToken: String, param: HashMap<String, String>
    ): FastResultData<CarQualityResponse> {
        return remoteDataSource.carQuality(accessToken, param)
    }

    suspend fun stretchRestore(
        accessToken: String, param: HashMap<String, String>
    ): FastResultData<FastStretchRestoreResponse> {
        return remoteDataSource.stretchRestore(accessToken, param)
    }


    /**
     * Unlike the other remote calls, this one takes multipart fields and the image part, both
     * forwarded as given.
     */
    suspend fun getTranslation(
        accessToken: String, param: HashMap<String, RequestBody>, file: MultipartBody.Part
    ): FastResultData<TranslationResponse> {
        return remoteDataSource.getTranslation(accessToken, param, file)
    }


    suspend fun redWine(
        accessToken: String, param: HashMap<String, String>
    ): FastResultData<RedWineResponse> {
        return remoteDataSource.redWine(accessToken, param)
    }

    suspend fun getFileList(): List<FileDaoBean> {
        // Fetches the DAO again on each call instead of keeping it in a field.
        return database.FileDao().queryFileAll()
    }

    /**
     * Passes the title as given, so matching rules (exact or partial) come from the DAO's query.
     */
    suspend fun queryFileTile(title: String): List<FileDaoBean> {
        return database.FileDao().queryFileTile(title)
    }

    suspend fun queryFile(id: Int): FileDaoBean {
        return database.FileDao().queryFile(id)
    }

    /**
     * Returns the DAO's Long result unchanged.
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
