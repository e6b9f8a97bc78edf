/*
 * The app source, channel and config key, all null until set.
 */
package com.yk.scan.fasts.bean

class FastSupUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
