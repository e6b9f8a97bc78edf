/*
 * Bottom-anchored, full-width screen that plays the frame animation on the usage image for as long
 * as it lives and stops it when destroyed.
 */
package com.yk.scan.fasts.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.yk.scan.fasts.R

class FastUsageDialogActivity : AppCompatActivity() {

    var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.duod_activity_usage_dialog_sup)
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        // Full width with wrapped height, combined with bottom gravity, makes the content sit as a
        // panel along the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        val iv = findViewById<ImageView>(R.id.iv_usage_anim)
        // The image's drawable in the layout must be an AnimationDrawable, otherwise this cast
        // throws before the animation starts.
        drawable = iv.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        drawable?.let {
            if(it.isRunning) {
                it.stop()
            }
        }
    }
}
