/*
 * Declares the remote calls as suspend functions, each annotated with a relative path or a full
 * URL. The calls under ntyyap/agmbrv return FastApiResult, so callers unwrap them with apiData(),
 * which throws FastApiException unless code is 200. The full-URL calls to the aip.baidubce.com
 * image and OCR endpoints mostly return plain response beans with no such check, and they take the
 * access token as a separate argument next to the params map.
 */
package com.yk.scan.fasts.apiFast

import com.yk.scan.fasts.bean.BusinessLicenseResponse
import com.yk.scan.fasts.bean.CarQualityResponse
import com.yk.scan.fasts.bean.FastAgreementConfig
import com.yk.scan.fasts.bean.FastStretchRestoreResponse
import com.yk.scan.fasts.bean.FastSupFeedbackBean
import com.yk.scan.fasts.bean.FastSupUpdateBean
import com.yk.scan.fasts.bean.FastSupUpdateRequest
import com.yk.scan.fasts.bean.LocationIdentyResponse
import com.yk.scan.fasts.bean.RedWineResponse
import com.yk.scan.fasts.bean.TranslationResponse
import com.yk.scan.fasts.ui.constellation.AstroFortuneBean

import java.util.HashMap

import u42bu42cu42bu42b.u42bu42du42du42bu42bu42cu42eu42bu42b
import u42bu42cu42bu42b.u42du42bu42du42d

import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42bu42bu42au42cu42du42du42du42e
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42bu42bu42cu42cu42au42bu42e_2
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42cu42bu42du42cu42bu42cu42a
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42cu42bu42du42eu42c
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42cu42eu42bu42eu42cu42a
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42eu42du42eu42d_2
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42du42au42du42b_2
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42du42eu42bu42eu42eu42bu42du42bu42eu42b_2
import u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d.u42du42bu42bu42au42du42e

/**
 * JvmSuppressWildcards keeps generic parameter types such as Map<String, Any> free of Java
 * wildcards in the generated signatures, so reflection over these methods sees exactly the
 * declared types.
 */
@JvmSuppressWildcards
interface FastApiService {

    /**
     * Returns Any?, so the caller must inspect or cast the token response itself; no FastApiResult
     * code check applies here.
     */
    @u42du42au42du42b_2("oauth/2.0/token")
    suspend fun getAcessToken(
        @u42cu42bu42du42cu42bu42cu42a body: Map<String, Any>?,
    ): Any?

    @u42du42au42du42b_2("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(
        @u42cu42eu42bu42eu42cu42a body: FastSupUpdateRequest?,
    ): FastApiResult<FastSupUpdateBean>

    @u42du42au42du42b_2("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(
        @u42cu42eu42bu42eu42cu42a body: FastSupFeedbackBean?,
    ): FastApiResult<String>

    /**
     * Takes no arguments and returns a nullable FastApiResult, so callers must handle null before
     * calling apiData().
     */
    @u42du42au42du42b_2("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(
    ): FastApiResult<List<FastAgreementConfig>>?

    @u42du42au42du42b_2("https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark")
    @u42bu42bu42cu42cu42au42bu42e_2
    suspend fun locationIdenty(
        @u42bu42bu42au42cu42du42du42du42e("access_token") access_token: String,
        @u42eu42du42eu42d_2 params: HashMap<String, String>?,
    ): LocationIdentyResponse

    @u42du42au42du42b_2("https://aip.baidubce.com/rest/2.0/image-process/v1/stretch_restore")
    @u42bu42bu42cu42cu42au42bu42e_2
    suspend fun stretchRestore(
        @u42bu42bu42au42cu42du42du42du42e("access_token") access_token: String,
        @u42eu42du42eu42d_2 params: HashMap<String, String>?,
    ): com.yk.scan.fasts.bean.FastStretchRestoreResponse

    /**
     * Unlike the other full-URL calls, this one uses a different method annotation, a params map
     * whose values are not strings, and a separate nullable file argument, and its reply is
     * wrapped in FastApiResult, so apiData() applies.
     */
    @u42du42au42du42b_2("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    @u42du42eu42bu42eu42eu42bu42du42bu42eu42b_2
    suspend fun getTranslation(
        @u42bu42bu42au42cu42du42du42du42e("access_token") access_token: String,
        @u42cu42bu42du42eu42c params: HashMap<String, u42du42bu42du42d>?,
        @u42du42bu42bu42au42du42e file: u42bu42du42du42bu42bu42cu42eu42bu42b.u42eu42du42cu42d?,
    ): FastApiResult<TranslationResponse>

    @u42du42au42du42b_2("https://aip.baidubce.com/rest/2.0/ocr/v1/business_license")
    @u42bu42bu42cu42cu42au42bu42e_2
    suspend fun businessLicense(
        @u42bu42bu42au42cu42du42du42du42e("access_token") access_token: String,
        @u42eu42du42eu42d_2 params: HashMap<String, String>?,
    ): BusinessLicenseResponse

    @u42du42au42du42b_2("https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_certificate")
    @u42bu42bu42cu42cu42au42bu42e_2
    suspend fun carQuality(
        @u42bu42bu42au42cu42du42du42du42e("access_token") access_token: String,
        @u42eu42du42eu42d_2 params: HashMap<String, String>?,
    ): CarQualityResponse

    @u42du42au42du42b_2("https://aip.baidubce.com/rest/2.0/image-classify/v1/redwine")
    @u42bu42bu42cu42cu42au42bu42e_2
    suspend fun redWine(
        @u42bu42bu42au42cu42du42du42du42e("access_token") access_token: String,
        @u42eu42du42eu42d_2 params: HashMap<String, String>?,
    ): RedWineResponse


    /**
     * Uses a relative path with a params map whose values may be of any type, and returns the bean
     * directly, so no code check is made on the reply.
     */
    @u42bu42bu42cu42cu42au42bu42e_2
    @u42du42au42du42b_2("astro/fortune")
    suspend fun getAstroFortune(
        @u42eu42du42eu42d_2 params: Map<String, Any>?,
    ): AstroFortuneBean


}
