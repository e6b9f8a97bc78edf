/*
 * Checks the consent flow of the splash screen. On a first launch the agreement dialog appears;
 * agreeing saves consent and the baidu key, and after 3 seconds MainActivity opens with the home
 * fragment showing. Later launches skip the dialog. A splash destroyed before the delay ends must
 * start nothing, and declining finishes the splash without saving consent.
 */
package com.yk.scan.fasts.ui.splash

import android.os.Looper
import android.widget.TextView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.ui.MainActivity
import com.yk.scan.fasts.ui.home.FastHomeFragment
import com.yk.scan.fasts.util.FastMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    @get:Rule
    val app = AppRule()

    /**
     * Creates, starts and resumes the splash in one go, which is enough for the dialog to appear.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    @Test
    fun firstLaunchAsksForConsentAndAgreeingOpensTheHomeTab() {
        val splash = launch()
        // The cast fails the test if the newest dialog is anything other than the agreement
        // dialog.
        val dialog = ShadowDialog.getLatestDialog() as FastAgreementDialog
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(FastAppConfig.isAgree())
        // Agreeing also stores baidu_ak, equal to StubSettings.baiduAk.
        assertEquals(StubSettings.baiduAk, FastMmkvUtil.getString("baidu_ak"))

        // The move to MainActivity is delayed; idling 3 seconds of looper time runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertTrue(splash.isFinishing)
        // MainActivity is built from the intent the splash sent, to see which tab it opens on.
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // single throws unless exactly one fragment is visible.
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is FastHomeFragment)
    }

    @Test
    fun laterLaunchesSkipTheDialog() {
        FastAppConfig.saveAgreement(true)
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSplashClosedDuringTheDelayOpensNoHome() {
        FastAppConfig.saveAgreement(true)
        val controller = Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        // Destroying the splash before the delay runs; the navigation still pending must not start
        // anything.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun decliningClosesTheApp() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Declining leaves consent unsaved.
        assertTrue(!FastAppConfig.isAgree())
    }
}
