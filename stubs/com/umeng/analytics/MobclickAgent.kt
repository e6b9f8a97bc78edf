// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served): an analytics service, so a plain
// stand-in that records nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    /** Counts an event: nothing is sent here. */
    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) {
    }
}
