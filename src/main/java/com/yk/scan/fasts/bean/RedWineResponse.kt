package com.yk.scan.fasts.bean

import java.io.Serializable

/**
 * Wine label recognition: the wine's fields (names, country, region, grape, ...).
 */
data class RedWineResponse(
    var log_id: Long? = null,
    var result: HashMap<String, Any>? = null,
) : Serializable
