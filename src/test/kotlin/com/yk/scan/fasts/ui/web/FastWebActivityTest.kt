/*
 * Opens the user agreement page through FastWebHelper while a stale URL is stored under
 * user_agreement. The web activity is expected to load the URL fetched from the backend and to
 * store that URL in place of the old one.
 */
package com.yk.scan.fasts.ui.web

import android.app.Activity
import android.webkit.WebView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.util.FastMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FastWebActivityTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun agreementPageLoadsTheLinkRefreshedFromTheBackend() {
        FastMmkvUtil.set("user_agreement", "https://old.example/user.html")
        // A bare Activity only serves as the host that starts the web screen.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FastWebHelper.showWeb(host, "user_agreement", "用户协议")
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(FastWebActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        // The URL is loaded only after the refresh returns, so the test polls for it.
        app.waitFor { web.lastLoadedUrl != null }
        assertEquals("https://app-api.scanapi.example/protocol/user.html", web.lastLoadedUrl)
        assertEquals(web.lastLoadedUrl, FastMmkvUtil.getString("user_agreement"))
    }
}
