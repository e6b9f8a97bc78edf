package com.yk.scan.fasts.bean

/**
 * The backend's config entry: status 1 means the entry is on; configValue holds the JSON of a
 * FastSupUpdateInfoBean.
 */
data class FastSupUpdateBean(
    var status: Int = 0,
    var configValue: String? = null,
)
