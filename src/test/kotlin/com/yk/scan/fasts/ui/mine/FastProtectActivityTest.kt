/*
 * Drives the settings screen under Robolectric, starting with consent saved and one stored
 * document. It clicks each row in turn and checks the result: the push switch, the update dialog,
 * the pages each row opens, and account removal. Removal needs two confirms and only clears
 * consent, push and stored documents after the main looper moves on. A second test checks the
 * version shown on the about page.
 */
package com.yk.scan.fasts.ui.mine

import android.view.View
import android.widget.TextView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.config.FastScanAC
import com.yk.scan.fasts.dialog.FastNewVersionDialog
import com.yk.scan.fasts.ui.web.FastWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FastProtectActivityTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun settingsSwitchPushCheckUpdatesOpenPagesAndRemoveTheAccount() {
        // Consent must start out saved, or the true-then-false check of account removal at the end
        // has nothing to flip.
        FastAppConfig.saveAgreement(true)
        // Gives account removal a stored row to clear; the final wait expects the table to be
        // empty.
        MineDocs.insert(MineDocs.doc("合同", 1))
        val activity = Robolectric.buildActivity(FastProtectActivity::class.java).setup().get()
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        // Robolectric's nextStartedActivity removes the intent it returns, so each click below is
        // read exactly once.
        fun next() = shadowOf(activity).nextStartedActivity.component!!.className

        // A single click is expected to leave push off and the switch icon unselected.
        click(R.id.iv_check)
        assertFalse(FastScanAC.getInstance().push)
        assertFalse(activity.findViewById<View>(R.id.iv_check).isSelected)

        click(R.id.rl_update1)
        // The dialog is not expected to be showing as soon as the click returns, so the test polls
        // for it.
        app.waitFor { ShadowDialog.getLatestDialog() is FastNewVersionDialog }
        assertEquals("发现新版本 V1.0.1", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)

        click(R.id.rl_gywm)
        assertEquals(FastAboutUsActivity::class.java.name, next())
        click(R.id.rl_yjfk)
        assertEquals(FastFeedbackActivity::class.java.name, next())
        click(R.id.rl_ys)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(FastWebActivity::class.java.name, web.component!!.className)
        assertEquals("privacy_agreement", web.getStringExtra("url"))

        // Push is turned back on so that removal has a flag to reset.
        FastScanAC.getInstance().push = true
        click(R.id.rl_delete)
        // Removal asks twice: the first confirm opens a second dialog, which getLatestDialog then
        // returns.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Right after confirming, consent is still saved; the reset only happens once the main
        // looper is advanced 3 seconds.
        assertTrue(FastAppConfig.isAgree())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(FastAppConfig.isAgree())
        assertFalse(FastScanAC.getInstance().push)
        app.waitFor { MineDocs.storedTitles().isEmpty() }
    }

    @Test
    fun aboutShowsTheVersion() {
        val activity = Robolectric.buildActivity(FastAboutUsActivity::class.java).setup().get()
        // One step below the V1.0.1 the update dialog offered.
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text)
    }
}
