/*
 * Drives MainActivity under Robolectric. Tab clicks swap the one visible fragment and recolour the
 * tab's label, and the back key needs two presses to finish. Launcher shortcuts published by the
 * splash screen either route into the camera or stop at a network check. The shortcut tests depend
 * on order: the agreement is saved first, the splash activity is set up so it publishes its
 * dynamic shortcuts, and only then is MainActivity built with one of those shortcut intents.
 */
package com.yk.scan.fasts.ui

import android.content.Context
import android.content.pm.ShortcutManager
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.FastAccountFragment
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import com.yk.scan.fasts.ui.constellation.FastConstellationFragment
import com.yk.scan.fasts.ui.home.FastHomeFragment
import com.yk.scan.fasts.ui.mine.FastMineDocumentFragment
import com.yk.scan.fasts.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The rule's waitFor is used where the activity's work finishes after setup rather than at
     * once.
     */
    @get:Rule
    val app = AppRule()

    @Test
    fun eachTabShowsItsFragment() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home is visited last, so every tab, the first one included, is seen switching over from
        // another tab.
        for ((tab, label, fragment) in listOf(
            Triple(R.id.ll_two, R.id.tv_two, FastMineDocumentFragment::class),
            Triple(R.id.ll_three, R.id.tv_three, FastAccountFragment::class),
            Triple(R.id.ll_four, R.id.tv_four, FastConstellationFragment::class),
            Triple(R.id.ll_one, R.id.tv_one, FastHomeFragment::class),
        )) {
            main.findViewById<android.view.View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // single fails if no fragment or more than one is visible, so this also checks that
            // the previous tab's fragment was hidden.
            assertEquals(fragment, main.supportFragmentManager.fragments.single { it.isVisible }::class)
            assertEquals(main.getColor(R.color.colorAccent), main.findViewById<TextView>(label).currentTextColor)
        }
    }

    @Test
    fun twoBacksWithinTwoSecondsExit() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only shows the toast and keeps the activity. A second press within the
        // window finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /**
     * Finds the dynamic shortcut whose intent carries the given tag in its "intent" extra. single
     * fails unless the splash screen published exactly one such shortcut.
     */
    private fun publishedShortcut(tag: String) = RuntimeEnvironment.getApplication()
        .getSystemService(ShortcutManager::class.java).dynamicShortcuts.single { it.intent!!.getStringExtra("intent") == tag }

    @Test
    fun textScanShortcutOpensTheCameraInTextMode() {
        FastAppConfig.saveAgreement(true)
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        // gotToken is cleared before MainActivity starts, so the camera is not opened with a token
        // already cached. The start is then awaited rather than checked at once.
        FastAppConfig.gotToken = false
        val main = Robolectric.buildActivity(MainActivity::class.java, publishedShortcut("TextScan").intent).setup().get()
        app.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(FastCameraNewActivity::class.java.name, camera.component!!.className)
        // The text-scan shortcut opens the camera with contentType 2.
        assertEquals(2, camera.getIntExtra("contentType", -1))
    }

    @Test
    fun withoutNetworkAShortcutOnlyToasts() {
        FastAppConfig.saveAgreement(true)
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the shortcut is stopped at the network check: the activity shows
        // a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null)
        val main = Robolectric.buildActivity(MainActivity::class.java, publishedShortcut("DCScan").intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
