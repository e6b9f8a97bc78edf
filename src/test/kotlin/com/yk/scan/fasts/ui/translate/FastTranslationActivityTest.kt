/*
 * Tests the translation screen with a 240 by 320 white PNG and the extras auto to en. The save
 * button turning visible marks a finished translation. The first test checks that a dark overlay
 * appears, that the scanner is hidden, and that saving stores one type 6 document with a non-empty
 * image file. Saving also sets isrefresh and result 996. The second test changes the target
 * language and expects a fresh, different image. The third test stores baidu keys so that the
 * token request fails, and expects a tip dialog whose confirm closes the screen.
 */
package com.yk.scan.fasts.ui.translate

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.AppDatabase
import com.yk.scan.fasts.dialog.FastCommonTipDialog
import com.yk.scan.fasts.util.FastMmkvUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FastTranslationActivityTest {
    @get:Rule
    val app = AppRule()

    /** A white page, as the translate camera hands it on. */
    private fun start(): FastTranslationActivity {
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "page.png")
        // The page is drawn with AWT and written with ImageIO, independent of the Android Bitmap
        // code under test.
        val page = BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB)
        page.createGraphics().apply { color = java.awt.Color.WHITE; fillRect(0, 0, 240, 320); dispose() }
        ImageIO.write(page, "png", photo)
        val intent = Intent(RuntimeEnvironment.getApplication(), FastTranslationActivity::class.java)
            .putExtra("photos", photo.path).putExtra("from", "auto").putExtra("to", "en")
            .putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")
        return Robolectric.buildActivity(FastTranslationActivity::class.java, intent).setup().get()
    }

    /**
     * Throws if the view holds anything other than a BitmapDrawable.
     */
    private fun FastTranslationActivity.shown(): Bitmap =
        (findViewById<ImageView>(R.id.iv_translation_content).drawable as BitmapDrawable).bitmap

    /**
     * Used as the sign that a translation has finished.
     */
    private fun FastTranslationActivity.translated() = findViewById<View>(R.id.tv_save).visibility == View.VISIBLE

    @Test
    fun theTranslatedImageIsShownAndSavedAsATypeSixDocument() {
        val activity = start()
        app.waitFor { activity.translated() }
        // The stub pastes a dark band with the language pair over the white page.
        assertTrue(activity.shown().getPixel(2, 2) and 0xFF < 0x80)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.scanner_view).visibility)

        activity.findViewById<View>(R.id.tv_save).performClick()
        app.waitFor { activity.isFinishing }
        assertEquals(996, shadowOf(activity).resultCode)
        assertTrue(FastMmkvUtil.getBoolean("isrefresh"))
        // single also checks that exactly one row was saved.
        val saved = runBlocking { AppDatabase.getInstance().FileDao().queryFileAll() }.single()
        assertEquals(6, saved.type)
        // images holds a one-element JSON array; stripping [" and "] leaves the file path.
        assertTrue(File(saved.images.removePrefix("[\"").removeSuffix("\"]")).length() > 0)
    }

    @Test
    fun otherLanguagesTranslateAgain() {
        val activity = start()
        app.waitFor { activity.translated() }
        val first = activity.shown()

        activity.findViewById<View>(R.id.ly_translation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<FastTranslationDialog>().single()
        val wheel = dialog.requireView().findViewById<FastWheelView>(R.id.ry_to)
        (wheel.getChildAt(0) as LinearLayout).getChildAt(3).performClick()
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()

        assertEquals("日语", activity.findViewById<TextView>(R.id.tv_to).text.toString())
        // Confirming a new language hides the finished state at once, until the new translation
        // arrives.
        assertFalse(activity.translated())
        app.waitFor { activity.translated() }
        // The new bitmap must differ from the first, so a cached result would fail here.
        assertFalse(first.sameAs(activity.shown()))
    }

    @Test
    fun aFailedTokenClosesTheProgress() {
        // With these keys stored before the screen starts, the token request is expected to fail.
        FastMmkvUtil.set("baidu_ak", "old-ak")
        FastMmkvUtil.set("baidu_sk", "old-sk")
        val activity = start()
        // The scanner view is hidden once the progress closes, which happens before the tip is
        // checked.
        app.waitFor { activity.findViewById<View>(R.id.scanner_view).visibility == View.GONE }

        val tip = ShadowDialog.getLatestDialog() as FastCommonTipDialog
        assertTrue(tip.isShowing)
        tip.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
    }
}
