/*
 * Unwraps response data, throwing FastApiException with its code and message unless code is 200.
 */
package com.yk.scan.fasts.apiFast

/**
 * @describe api数据统一返回
 */

data class FastApiResult<T>( val code: Int, val message: String, var data: T?) {

    fun apiData() = if (code == 200) {
        data
    } else {
        throw FastApiException(code, message)
    }


}
