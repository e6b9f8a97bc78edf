/*
 * Tests the camera translate screen. The camera's frame is the file named by the
 * fasts.camera.frame system property, and permissions are granted before setup. The first test
 * toggles the grid and picks a source language on the wheel dialog. It then captures and checks
 * that the translation screen gets the language codes, their names and a copy of the frame. Result
 * 996 then finishes the camera screen. The second test opens the album once, shows an empty grid
 * for a null media store, and picks from a one-row gallery to get result 701. That result is
 * passed on to the next screen.
 */
package com.yk.scan.fasts.ui.translate

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import com.yk.scan.fasts.AppRule
import com.yk.scan.fasts.R
import com.yk.scan.fasts.StartApp
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FastCameraTranslateActivityTest {
    @get:Rule
    val app = AppRule()

    @After
    fun noFrame() {
        // Clears the frame after each test, so a later test's camera sees none and a capture
        // reports an error.
        System.clearProperty("fasts.camera.frame")
    }

    private fun open(vararg granted: String): FastCameraTranslateActivity {
        // Granted before setup, so the activity finds the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*granted)
        return Robolectric.buildActivity(FastCameraTranslateActivity::class.java).setup().get()
    }

    @Test
    fun aCaptureGoesToTheTranslationInTheChosenLanguages() {
        // Three arbitrary bytes are enough: a capture copies the file verbatim, which is what the
        // final byte comparison relies on.
        val frame = File(RuntimeEnvironment.getApplication().filesDir, "frame.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        System.setProperty("fasts.camera.frame", frame.path)
        val activity = open(Manifest.permission.CAMERA)
        activity.findViewById<View>(R.id.iv_cameta_gril).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gridview).visibility)

        activity.findViewById<View>(R.id.ly_translation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<FastTranslationDialog>().single()
        (dialog.requireView().findViewById<FastWheelView>(R.id.ry_form).getChildAt(0) as LinearLayout).getChildAt(3).performClick()
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()

        activity.findViewById<View>(R.id.take_photo_button).performClick()
        var started: Intent? = null
        // The capture reports through an executor, so the test polls; the intent is kept because
        // nextStartedActivity removes it once read.
        app.waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(FastTranslationActivity::class.java.name, started!!.component!!.className)
        // The target stays en / 英语, since only the source wheel was changed.
        assertEquals(listOf("zh", "en", "中文", "英语"), listOf("from", "to", "fromTxt", "toTxt").map { started!!.getStringExtra(it) })
        assertArrayEquals(frame.readBytes(), File(started!!.getStringExtra("photos")!!).readBytes())

        // 996 is the code the translation screen sets on save (see FastTranslationActivityTest),
        // and it finishes the camera screen as well.
        shadowOf(activity).receiveResult(started, 996, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAlbumOpensOnceAndItsPickIsTranslated() {
        val activity = open(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.album_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val album = shadowOf(activity).nextStartedActivity
        assertEquals(FastPhotoAlbumActivity::class.java.name, album.component!!.className)
        // A second null shows that one click started exactly one album.
        assertNull(shadowOf(activity).nextStartedActivity)

        // A media store that answers the query with null leaves an empty grid.
        Robolectric.setupContentProvider(NullMediaStore::class.java, MediaStore.AUTHORITY)
        val noGallery = Robolectric.buildActivity(FastPhotoAlbumActivity::class.java, album).setup().get()
        // Zero rows, so a null cursor is treated as an empty gallery.
        assertEquals(0, noGallery.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)

        // The album lists the gallery and answers 701 with a copy of the one image picked.
        val page = File(RuntimeEnvironment.getApplication().filesDir, "page.jpg").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        // The returned provider's rows list is given the page file's path, so the album lists one
        // image.
        Robolectric.setupContentProvider(StartApp.Gallery::class.java, MediaStore.AUTHORITY).rows += page.path
        val albumScreen = Robolectric.buildActivity(FastPhotoAlbumActivity::class.java, album).setup().get()
        val grid = albumScreen.findViewById<RecyclerView>(R.id.rv_photo_album).adapter as BaseQuickAdapter<*, *>
        // Calls the grid's child click listener directly with a bare view carrying iv_choose_state
        // at position 0, which selects the first image without laying the grid out.
        grid.getOnItemChildClickListener()!!.onItemChildClick(grid, View(albumScreen).apply { id = R.id.iv_choose_state }, 0)
        albumScreen.findViewById<View>(R.id.tv_next_step).performClick()
        assertEquals(701, shadowOf(albumScreen).resultCode)
        val picked = shadowOf(albumScreen).resultIntent
        assertArrayEquals(page.readBytes(), File(picked.getStringExtra("photos")!!).readBytes())

        // Feeding the album's result back makes the camera screen start the next screen with the
        // same photos path.
        shadowOf(activity).receiveResult(album, 701, picked)
        assertEquals(picked.getStringExtra("photos"), shadowOf(activity).nextStartedActivity.getStringExtra("photos"))
    }

    /**
     * A media store whose query answers null, whose writes change nothing and that reports 0 rows
     * for update and delete.
     */
    class NullMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
