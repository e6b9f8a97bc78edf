/*
 * Response envelope for fortune data, holding a message, a status code and an optional result.
 */
package com.yk.scan.fasts.ui.constellation

data class AstroFortuneBean (
    val msg: String,
    var result: ResultBean? = null,
    val status: Int
)
