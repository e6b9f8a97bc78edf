package com.yk.scan.fasts.bean.base

// A generic class that holds either a result value or an error.
 sealed class FastResultData<out T : Any> {
    data class Success<out T : Any>(val data: T) : FastResultData<T>()
    data class Error(val exception: Exception) : FastResultData<Nothing>()
    data class ErrorMessage(val message: String) : FastResultData<Nothing>()

    /**
     * ErrorMessage prints only its message text, without the wrapper label the other two cases
     * use.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> this.message
        }
    }
}
