package com.yk.scan.fasts.ui.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dao.Photo
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FastHomeFragmentTest {
    @Test
    fun eachScanTileOpensTheCameraInItsMode() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setContentView(FrameLayout(host).apply { id = View.generateViewId() })
        val fragment = FastHomeFragment()
        host.supportFragmentManager.beginTransaction().add((host.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0).id, fragment).commitNow()
        val tiles = mapOf(R.id.ll_home0 to 0, R.id.ll_wztq to 2, R.id.ll_hjsb to 3, R.id.ll_home_sjfx to 4,
            R.id.ll_home_clhgzsb to 7, R.id.ll_home_dbsb to 8)
        for ((tile, mode) in tiles) {
            fragment.requireView().findViewById<View>(tile).performClick()
            val started = shadowOf(host).nextStartedActivity
            assertEquals(FastCameraNewActivity::class.java.name, started.component!!.className)
            assertEquals(mode, started.getIntExtra("contentType", -1))
        }
        fragment.requireView().findViewById<View>(R.id.ll_gszh).performClick()
        assertEquals(FastPhotoFormatListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPhotoTheCameraAnswersGoesToTheRestoreScreen() {
        for ((fragment, tile) in listOf(FastHomeFragment() to R.id.ll_wztq, FastAppFragment() to R.id.ll_app_home3)) {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            host.setContentView(FrameLayout(host).apply { id = View.generateViewId() })
            host.supportFragmentManager.beginTransaction().add((host.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0).id, fragment).commitNow()
            fragment.requireView().findViewById<View>(tile).performClick()
            val camera = shadowOf(host).nextStartedActivity
            val photo = Photo(mutableListOf("/a.png"), "文字提取", "文字提取1")
            shadowOf(host).receiveResult(camera, 701, Intent().putExtra("photos", photo))
            val next = shadowOf(host).nextStartedActivity
            assertEquals(FastTensileActivity::class.java.name, next.component!!.className)
            assertEquals("文字提取1", next.getParcelableExtra<Photo>("photos")!!.title)
        }
    }
}
