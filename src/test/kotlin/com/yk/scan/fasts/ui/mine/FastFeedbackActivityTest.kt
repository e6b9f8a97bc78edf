/*
 * Submits the feedback form against the fake server in AppRule. A valid mobile number must post
 * one feedback with the typed text, the contact number and a type of 3, show the confirmation
 * toast and finish. An invalid number must show a prompt, post nothing and leave the screen open.
 */
package com.yk.scan.fasts.ui.mine

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FastFeedbackActivityTest {
    @get:Rule
    val app = AppRule()

    /**
     * Used by both tests: fills the idea and phone fields, picks the rb_gz type and taps submit,
     * then returns the still-running activity.
     */
    private fun fill(phone: String): FastFeedbackActivity {
        val activity = Robolectric.buildActivity(FastFeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_idea).setText("识别结果偶尔漏字")
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<RadioButton>(R.id.rb_gz).performClick()
        activity.findViewById<TextView>(R.id.tv_commit).performClick()
        return activity
    }

    @Test
    fun feedbackIsPostedAndTheAnswerShown() {
        val activity = fill("13812345678")
        app.waitFor { activity.isFinishing }
        // feedbacks holds one parsed body per request, read here through JSON element accessors.
        val posted = app.server.feedbacks.single()
        assertEquals("识别结果偶尔漏字", posted["content"].asString)
        assertEquals("13812345678", posted["contactInformation"].asString)
        // The rb_gz choice is expected to be sent as feedbackType 3.
        assertEquals(3, posted["feedbackType"].asInt)
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongPhoneNumberPostsNothing() {
        val activity = fill("12345678901")
        // A negative check has nothing to poll for, so the test gives any stray request real time
        // to arrive and drains the main looper before asserting.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertTrue(app.server.feedbacks.isEmpty())
        assertTrue(!activity.isFinishing)
    }
}
