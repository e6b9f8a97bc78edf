// Stand-in for Umeng's SDK start (com.umeng.commonsdk.UMConfigure, not served), called by
// FastMyApplication.initSDK once the user has agreed: an analytics service, so a plain stand-in that
// only remembers that it was started.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    var isInit = false
        private set

    fun init(context: Context, channel: String?) {
        isInit = true
    }
}
