/*
 * Tests the fortune tab against the stub server run by the rule. The tab reads the sign position
 * and the app key from MMKV, fetches the fortune in fortuneJob and fills the name, summary, rating
 * and luck fields. fortune() fetches the same endpoint directly, so the assertions compare against
 * what the server really returns. Picking a sign in FastStarSelectActivity stores it, and any
 * result coming back to the tab makes it reload.
 */
package com.yk.scan.fasts.ui.constellation

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.util.FastMmkvUtil
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FastConstellationFragmentTest {
    @get:Rule
    val app = AppRule()

    /** The tab, hosted in a plain activity as MainActivity hosts it. */
    private fun openTab(): FastConstellationFragment {
        // The fragment is committed with commitNow, so its view exists when the test starts
        // reading it.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = FastConstellationFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * Reads one sign's fortune straight from the stub server, using the stub's key and the same
     * bean types as the tab.
     */
    private fun fortune(astroid: Int): ResultBean {
        val key = stubserver.StubSettings.astroAppKey
        val json = URL("${app.server.baseUrl}astro/fortune?appkey=$key&astroid=$astroid").readText()
        return Gson().fromJson(json, AstroFortuneBean::class.java).result!!
    }

    private fun FastConstellationFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun theTabShowsTheFortuneTheServerGaveForTheChosenSign() {
        // With position 5 stored, the tab shows 双子座 and its text matches the fetch for astroid 3,
        // so the stored position and the API id are different numbers.
        FastMmkvUtil.set("star_position", 5)
        val tab = openTab()
        app.waitFor { tab.text(R.id.star_sign_content).isNotEmpty() }

        val expected = fortune(3)
        assertEquals("双子座", tab.text(R.id.star_sign_name))
        // The tab keeps the key it used under appkey.
        assertEquals(stubserver.StubSettings.astroAppKey, FastMmkvUtil.getString("appkey"))
        assertEquals(expected.today!!.presummary, tab.text(R.id.star_sign_content))
        // The rating bar shows the summary string converted to a float.
        assertEquals(expected.today!!.summary!!.toFloat(), tab.requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating)
        assertEquals("幸运颜色\t\t" + expected.today!!.color, tab.text(R.id.ll_star_sign_6))
        assertEquals(expected.week!!.job, tab.text(R.id.tv_employment_luck))

        // The fifth radio button switches the luck text from the week's job entry to the year's.
        tab.requireView().findViewById<RadioButton>(R.id.constellation_radio_five).performClick()
        assertEquals(expected.year!!.job, tab.text(R.id.tv_employment_luck))
    }

    @Test
    fun aWrongKeyShowsNoFortune() {
        FastMmkvUtil.set("appkey", "wrong-key")
        val tab = openTab()
        // fortuneJob is private. Reflection gets its coroutine Job, so the test can wait for the
        // failed fetch to finish before asserting.
        val job = FastConstellationFragment::class.java.getDeclaredField("fortuneJob").apply { isAccessible = true }
        app.waitFor { (job.get(tab) as Job).isCompleted }

        // With a rejected key the tab falls back to 白羊座, shows no summary and hides the luck
        // section.
        assertEquals("白羊座", tab.text(R.id.star_sign_name))
        assertEquals("", tab.text(R.id.star_sign_content))
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.ll_employment_luck).visibility)
    }

    @Test
    fun aPickedSignIsStoredAndShownOnReturn() {
        val tab = openTab()
        app.waitFor { tab.text(R.id.star_sign_content).isNotEmpty() }
        tab.requireView().findViewById<View>(R.id.tv_star_setting).performClick()
        val request = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(FastStarSelectActivity::class.java.name, request.component!!.className)

        val picker = Robolectric.buildActivity(FastStarSelectActivity::class.java, request).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // Clicking the item at adapter position 7 stores star_position 8 and finishes the picker.
        list.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        assertEquals(8, FastMmkvUtil.getInt("star_position"))
        assertTrue(picker.isFinishing)

        // Even a cancelled result makes the tab re-read the stored sign and fetch again.
        shadowOf(tab.requireActivity()).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals("处女座", tab.text(R.id.star_sign_name))
        app.waitFor { tab.text(R.id.star_sign_content).startsWith("处女座") }

        // A later pick whose fetch fails leaves no earlier sign's fortune under the new name.
        FastMmkvUtil.set("appkey", "wrong-key")
        FastMmkvUtil.set("star_position", 3)
        // Called directly with an arbitrary request code, and the tab still reloads.
        tab.onActivityResult(999, Activity.RESULT_CANCELED, null)
        val job = FastConstellationFragment::class.java.getDeclaredField("fortuneJob").apply { isAccessible = true }
        app.waitFor { (job.get(tab) as Job).isCompleted }
        // After the failed fetch the name resets to 白羊座, the summary is empty and the 贵人星座 line
        // holds only its label and tabs, so nothing from 处女座 is left.
        assertEquals("白羊座", tab.text(R.id.star_sign_name))
        assertEquals("", tab.text(R.id.star_sign_content))
        assertEquals("贵人星座\t\t", tab.text(R.id.ll_star_sign_5))
    }
}
