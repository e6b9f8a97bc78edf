/*
 * Calls a remote service through a Retrofit client for each request and wraps the outcome in
 * FastResultData. Each method builds a fresh client for NEW_URL, forwards its arguments to the
 * matching service call, then maps the response. Five recognition calls return the response
 * unchanged as Success. Translation checks for code 0 and non-empty data, while feedback and
 * update checks look for code 200. Feedback and update run through safeApiCall via their public
 * wrappers, while the other methods let any thrown exception reach the caller, and no state is
 * kept between calls.
 */
package com.yk.scan.fasts.repository.datasource

import com.yk.scan.fasts.apiFast.FastRetrofitClient
import com.yk.scan.fasts.apiFast.NEW_URL
import com.yk.scan.fasts.apiFast.getService
import com.yk.scan.fasts.bean.BusinessLicenseResponse
import com.yk.scan.fasts.bean.CarQualityResponse
import com.yk.scan.fasts.bean.FastStretchRestoreResponse
import com.yk.scan.fasts.bean.FastSupFeedbackBean
import com.yk.scan.fasts.bean.FastSupUpdateBean
import com.yk.scan.fasts.bean.FastSupUpdateRequest
import com.yk.scan.fasts.bean.LocationIdentyResponse
import com.yk.scan.fasts.bean.RedWineResponse
import com.yk.scan.fasts.bean.TranslationResponse
import com.yk.scan.fasts.bean.base.FastResultData
import com.yk.scan.fasts.util.FastObjectUtils
import com.yk.scan.fasts.util.safeApiCall
import u42bu42cu42bu42b.u42du42bu42du42d as TranslationField
import u42bu42du42du42bu42bu42cu42eu42bu42b.u42eu42du42cu42d as TranslationBody
import java.io.IOException

/**
 * Remote Data Source Implementation
 */
class FastRemoteDataSource {

    /**
     * location identification
     */
    suspend fun locationIdenty(
        accessToken: String,
        params: HashMap<String, String>
    ): FastResultData<LocationIdentyResponse> {
        // A new client for NEW_URL is built on every call, so no client is shared between
        // requests.
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.locationIdenty(accessToken, params)
        // The response is wrapped in Success without inspecting any status field, leaving
        // interpretation of its contents to the caller; exceptions from the call are not caught
        // here.
        return FastResultData.Success(result)
    }


    /**
     * fast stretch restore
     */
    suspend fun stretchRestore(
        accessToken: String,
        params: HashMap<String, String>
    ): FastResultData<FastStretchRestoreResponse> {
        // Same pattern as locationIdenty: a fresh client, with the raw response wrapped in
        // Success.
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.stretchRestore(accessToken, params)
        return FastResultData.Success(result)
    }
    /**
     * car quality
     */
    suspend fun carQuality(
        accessToken: String,
        params: HashMap<String, String>
    ): FastResultData<CarQualityResponse> {
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.carQuality(accessToken, params)
        return FastResultData.Success(result)
    }

    /**
     * red wine
     */
    suspend fun redWine(
        accessToken: String,
        params: HashMap<String, String>
    ): FastResultData<RedWineResponse> {
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.redWine(accessToken, params)
        return FastResultData.Success(result)
    }

    /**
     * business license
     */
    suspend fun businessLicense(
        accessToken: String,
        params: HashMap<String, String>
    ): FastResultData<BusinessLicenseResponse> {
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.businessLicense(accessToken, params)
        return FastResultData.Success(result)
    }

    /**
     * translation
     */
    suspend fun getTranslation(
        accessToken: String,
        params: HashMap<String, TranslationField>,
        body: TranslationBody
    ): FastResultData<TranslationResponse> {
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.getTranslation(accessToken, params, body)
        // Here success means code 0, unlike the code 200 that requestFeedback and updateStatu
        // check for.
        return if (result.code == 0) {
            // A code of 0 with empty data still counts as failure and yields a fixed error message
            // instead of Success.
            if (!FastObjectUtils.isEmpty(result.data)) {
                FastResultData.Success(result.data!!)
            } else {
                FastResultData.ErrorMessage("failed to translation")
            }
        } else {
            // Any non-zero code passes the server's message through unchanged as ErrorMessage.
            FastResultData.ErrorMessage(result.message)
        }
    }

    /**
     * feedback
     */
    suspend fun feedback(bean: FastSupFeedbackBean): FastResultData<String> {
        // Delegates to requestFeedback inside safeApiCall, so the request runs within whatever
        // handling safeApiCall applies.
        return safeApiCall {
                requestFeedback(bean)
            }

    }

    suspend fun requestFeedback(bean: FastSupFeedbackBean): FastResultData<String> {
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.getFeedResult(bean)
        // Only code 200 counts as success; any other code becomes an Error holding an IOException
        // whose message appends the server message.
        return if (result.code == 200) {
            FastResultData.Success(result.data!!)
        } else {
            FastResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    /**
     * check whether update is needed
     */
    suspend fun getUpdateStatu(request: FastSupUpdateRequest): FastResultData<FastSupUpdateBean> {
        // Same wrapping as feedback, with updateStatu performing the request.
        return safeApiCall {
            updateStatu(request)
        }
    }

    suspend fun updateStatu(request: FastSupUpdateRequest): FastResultData<FastSupUpdateBean> {
        val api = FastRetrofitClient(NEW_URL).getService()
        val result = api.getUpdate(request)
        // Mirrors requestFeedback: code 200 yields the data as Success, and any other code yields
        // an IOException-backed Error.
        return if (result.code == 200) {
            FastResultData.Success(result.data!!)
        } else {
            FastResultData.Error(IOException("Failed to " + result.message))
        }
    }
}
