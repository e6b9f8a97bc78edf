/*
 * Drives the format-conversion flow end to end under Robolectric. A fake gallery provider is
 * filled with image and non-image entries, and the format list screen must show only the readable
 * images. Tapping one of them starts the conversion screen with that image's format. That screen
 * is then renamed, given a target format and run. On success it must hand a rewritten file to the
 * save screen and finish. A target format that cannot be written must instead show a failure toast
 * and leave the screen open. Both tests use AppRule to poll for work that finishes asynchronously.
 */
package com.yk.scan.fasts.ui.home

import android.Manifest
import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.adapter.FastPhotoFormatAdapter
import com.yk.scan.fasts.dao.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import java.io.File
import com.yk.scan.fasts.StartApp
import android.content.Intent

@RunWith(RobolectricTestRunner::class)
class FastFormatConversionActivityTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun aGalleryImageIsConvertedByTheObjectStoreAndOpensTheSaveScreen() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers StartApp.Gallery under the media authority, so the inserts below and the list
        // screen's queries reach the same in-memory provider.
        Robolectric.setupContentProvider(StartApp.Gallery::class.java, MediaStore.AUTHORITY)
        val dir = File(Environment.getExternalStorageDirectory(), "DCIM")
        // Four rows: a real PNG, a text file, a path that is never written, and a real JPEG with a
        // dotted name in a dotted folder. Only the two real images are expected in the list.
        for (file in listOf(image(dir, "photo.png"), File(dir, "notes.txt").apply { writeText("x") }, File(dir, "gone.jpg"),
                image(File(dir, "2024.06"), "trip.v2.jpg", "jpg"))) {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.Images.Media.DATA, file.path) })
        }

        val list = Robolectric.buildActivity(FastPhotoFormatListActivity::class.java).setup().get()
        val adapter = list.findViewById<RecyclerView>(R.id.rv_photo_album).adapter as FastPhotoFormatAdapter
        assertEquals(listOf("photo.png", "trip.v2.jpg"), adapter.data.map { it.name })
        // The expected format comes from the last extension of trip.v2.jpg, not from the ".v2"
        // part or from the "2024.06" folder name.
        assertEquals("jpg", adapter.data[1].format)
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(list), 0)
        val start = shadowOf(list).nextStartedActivity
        assertEquals("png", start.getStringExtra("format"))

        // Built from the exact intent the list started, so the "png" format and the photo extras
        // carry over unchanged.
        val screen = Robolectric.buildActivity(FastFormatConversionActivity::class.java, start).setup().get()
        screen.findViewById<View>(R.id.ly_name).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.tv_content).setText("证件照")
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        screen.findViewById<View>(R.id.ly_format).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<View>(R.id.rb_jpg).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        screen.findViewById<View>(R.id.tv_conversion).performClick()

        var next: Intent? = null
        // The conversion completes asynchronously, so the test polls until the save screen has
        // been started.
        app.waitFor(40) { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(FastScanSaveActivity::class.java.name, next!!.component!!.className)
        // The contentType extra handed to the save screen is expected to be 5.
        assertEquals(5, next!!.getIntExtra("contentType", 0))
        val photos = next!!.getParcelableExtra<Photo>("photos")!!
        assertEquals("证件照", photos.title)
        val bytes = File(photos.paths!![0]).readBytes()
        // The store wrote the image anew as a JPEG.
        assertTrue(bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        // The screen finishes after the hand-off, so that is polled for as well.
        app.waitFor { screen.isFinishing }
    }

    @Test
    fun aFormatTheStoreCannotWriteReportsTheFailureAndStays() {
        val context = RuntimeEnvironment.getApplication()
        // The photo path goes straight into the intent, so this test needs no gallery provider or
        // permissions.
        val photo = Photo(mutableListOf(image(context.cacheDir, "a.png").path), "格式转换", "格式转换1")
        val screen = Robolectric.buildActivity(FastFormatConversionActivity::class.java,
            Intent(context, FastFormatConversionActivity::class.java).putExtra("photos", photo).putExtra("format", "png")).setup().get()
        // Sets the name field directly instead of going through the rename dialog.
        screen.findViewById<TextView>(R.id.et_name).text = "a"
        screen.findViewById<View>(R.id.ly_format).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<View>(R.id.rb_heic).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        screen.findViewById<View>(R.id.tv_conversion).performClick()
        // Polls for the failure toast, then checks that nothing was started and that the screen
        // did not finish.
        app.waitFor(40) { ShadowToast.getTextOfLatestToast() == "转换失败，请重试" }
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertTrue(!screen.isFinishing)
    }
}
