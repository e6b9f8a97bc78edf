package com.yk.scan.fasts.bean

import java.io.Serializable

/**
 * Vehicle certificate recognition: each field name maps to its recognised value.
 */
data class CarQualityResponse(
    var log_id: Long? = null,
    var words_result: HashMap<String, Any>? = null,
) : Serializable
