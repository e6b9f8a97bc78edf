package com.yk.scan.fasts.bean

/**
 * Stretch restore: the restored picture, Base64 encoded.
 */
data class FastStretchRestoreResponse(
    var log_id: Long? = null,
    var image: String? = null,
)
