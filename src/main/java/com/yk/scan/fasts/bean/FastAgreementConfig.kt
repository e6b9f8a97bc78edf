package com.yk.scan.fasts.bean

/**
 * One agreement page of the app backend's protocol list: its type (1, 2, 7 or 8) and URL.
 */
data class FastAgreementConfig(
    var protocolType: Int? = null,
    var protocolUrl: String? = null,
)
