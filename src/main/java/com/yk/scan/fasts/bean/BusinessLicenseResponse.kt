package com.yk.scan.fasts.bean

import java.io.Serializable

/**
 * Business licence recognition: each field name maps to its recognised value.
 */
data class BusinessLicenseResponse(
    var log_id: Long? = null,
    var words_result: HashMap<String, Any>? = null,
) : Serializable
