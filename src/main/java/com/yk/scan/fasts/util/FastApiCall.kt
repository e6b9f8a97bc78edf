/*
 * Turns a thrown failure from a suspending request into a FastResultData instead of letting it
 * propagate; the FastApiException clause must stay before the general Exception one.
 */
package com.yk.scan.fasts.util

import com.yk.scan.fasts.apiFast.FastApiException
import com.yk.scan.fasts.bean.base.FastResultData

/**
 * Runs a request and turns a thrown failure into a result: a FastApiException gives its server
 * message, anything else an Error.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> FastResultData<T>): FastResultData<T> {
    return try {
        call()
    } catch (e: FastApiException) {
        FastResultData.ErrorMessage(e.message)
    } catch (e: Exception) {
        FastResultData.Error(e)
    }
}
