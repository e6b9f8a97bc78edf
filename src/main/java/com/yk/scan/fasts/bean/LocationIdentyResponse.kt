package com.yk.scan.fasts.bean

import java.io.Serializable

/**
 * Landmark recognition: result.landmark names the place.
 */
data class LocationIdentyResponse(
    var log_id: Long? = null,
    var result: HashMap<String, Any>? = null,
) : Serializable
