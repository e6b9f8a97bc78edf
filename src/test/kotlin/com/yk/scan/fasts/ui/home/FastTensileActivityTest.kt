/*
 * Checks the image-restore screen. The first tap on the right-hand title-bar button processes the
 * photo, stores it as one Room row and turns the button into a rename action. A later tap opens
 * the rename dialog, and the new title must reach both the screen and that same row.
 */
package com.yk.scan.fasts.ui.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FastTensileActivityTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun aPhotoIsRestoredShownStoredAndRenamed() {
        val context = RuntimeEnvironment.getApplication()
        val photo = Photo(mutableListOf(image(context.cacheDir, "stretched.png").path), "图像恢复", "图像恢复1")
        val screen = Robolectric.buildActivity(FastTensileActivity::class.java,
            Intent(context, FastTensileActivity::class.java).putExtra("photos", photo)).setup().get()
        val right = screen.findViewById<TextView>(R.id.tv_right)
        right.performClick()
        // Processing is done once the button reads 重命名 and the view model holds the stored row's
        // id.
        app.waitFor(60) { right.text.toString() == "重命名" && screen.mViewModel.id.value != null }
        assertEquals("图像恢复1", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // No progress dialog may stay attached once processing has finished.
        assertTrue(screen.supportFragmentManager.fragments.none { it is com.yk.scan.fasts.dialog.ProgressDialog })
        val row = runBlocking { dao().queryFileAll() }.single()
        assertEquals("图像恢复1", row.title)
        // The stored file must be a readable image with the source's width of 40 pixels, as
        // written by image().
        assertEquals(40, ImageIO.read(File(imagesOf(row).single())).width)

        // Moves the simulated clock on by two seconds before the second tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        right.performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.tv_content).setText("修复后")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        app.waitFor { screen.findViewById<TextView>(R.id.tv_title).text.toString() == "修复后" }
        // single() also proves that the rename updated the existing row rather than adding a new
        // one.
        assertEquals("修复后", runBlocking { dao().queryFileAll() }.single().title)
    }
}
