/*
 * Update details read from a FastSupUpdateBean's configValue; every field may be null.
 */
package com.yk.scan.fasts.bean

data class FastSupUpdateInfoBean(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null,
)
