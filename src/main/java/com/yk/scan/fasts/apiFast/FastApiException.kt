package com.yk.scan.fasts.apiFast

/**
 * @describe api请求返回的异常
 */

class FastApiException(var code: Int, override var message: String):RuntimeException()
