/*
 * Tests AllOcrUtil.initOcr against the stub key service. With no stored keys it gets keys from the
 * service, stores them and exchanges them for a token. With wrong keys already stored it reports
 * an error and leaves the token flag off.
 */
package com.yk.scan.fasts.ui.fastscans

import org.robolectric.RuntimeEnvironment
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.util.FastMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllOcrUtilTest {
    @get:Rule
    val app = AppRule()

    /**
     * Turns the two listener callbacks into a pair and waits until either of them has fired.
     */
    private fun token(): Pair<String?, String?> {
        var token: String? = null
        var error: String? = null
        AllOcrUtil.initOcr(RuntimeEnvironment.getApplication(), object : AllOcrUtil.TokenListener {
            override fun onResult(result: String?) { token = result }
            override fun onError(message: String?) { error = message }
        })
        app.waitFor { token != null || error != null }
        return token to error
    }

    @Test
    fun keysFromTheKeyServiceAreExchangedForAToken() {
        // gotToken is cleared first, so a token from an earlier test does not count.
        FastAppConfig.gotToken = false
        val (token, error) = token()
        assertEquals(null, error)
        assertTrue(token!!.isNotEmpty())
        assertTrue(FastAppConfig.hasGotToken())
        // The key fetched from the service is kept in MMKV under baidu_ak.
        assertEquals(stubserver.StubSettings.baiduAk, FastMmkvUtil.getString("baidu_ak"))
    }

    @Test
    fun storedWrongKeysGiveAnErrorAndNoToken() {
        FastAppConfig.gotToken = false
        // Keys already stored are used as they are, and these fail the token exchange.
        FastMmkvUtil.set("baidu_ak", "old-ak")
        FastMmkvUtil.set("baidu_sk", "old-sk")
        val (token, error) = token()
        assertEquals(null, token)
        assertTrue(error!!.isNotEmpty())
        assertFalse(FastAppConfig.hasGotToken())
    }
}
