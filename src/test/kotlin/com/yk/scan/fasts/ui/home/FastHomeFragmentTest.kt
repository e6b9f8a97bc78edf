/*
 * Hosts FastHomeFragment in a plain activity and taps every scan tile. Each tile must start
 * FastCameraNewActivity with its own contentType extra. The format tile must open the format list
 * instead of the camera.
 */
package com.yk.scan.fasts.ui.home

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.yk.scan.fasts.R
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FastHomeFragmentTest {
    @Test
    fun eachScanTileOpensTheCameraInItsMode() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The fragment container needs a view id, so a FrameLayout with a generated id becomes the
        // content view.
        host.setContentView(FrameLayout(host).apply { id = View.generateViewId() })
        val fragment = FastHomeFragment()
        // The container is found again as the first child of android.R.id.content.
        host.supportFragmentManager.beginTransaction().add((host.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0).id, fragment).commitNow()
        val tiles = mapOf(R.id.ll_home0 to 0, R.id.ll_wztq to 2, R.id.ll_hjsb to 3, R.id.ll_home_sjfx to 4,
            R.id.ll_home_clhgzsb to 7, R.id.ll_home_dbsb to 8)
        for ((tile, mode) in tiles) {
            fragment.requireView().findViewById<View>(tile).performClick()
            // nextStartedActivity removes the intent it returns, so each round sees only the
            // activity its own tile started.
            val started = shadowOf(host).nextStartedActivity
            assertEquals(FastCameraNewActivity::class.java.name, started.component!!.className)
            // The default of -1 makes a missing extra fail, even for the tile whose mode is 0.
            assertEquals(mode, started.getIntExtra("contentType", -1))
        }
        fragment.requireView().findViewById<View>(R.id.ll_gszh).performClick()
        assertEquals(FastPhotoFormatListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
