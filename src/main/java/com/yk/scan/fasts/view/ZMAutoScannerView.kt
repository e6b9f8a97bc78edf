/*
 * Animates by redrawing itself: each frame places the line from the uptime clock and queues the
 * next frame about 16 ms later while the view is visible.
 */
package com.yk.scan.fasts.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.yk.scan.fasts.R

/**
 * The scanning animation over a picture being processed: a line sweeping down the view, with the
 * text (if any) in the middle.
 */
class ZMAutoScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var text: String = ""
        set(value) {
            field = value
            // This also restarts the frame loop if it had stopped.
            invalidate()
        }

    private val line = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorAccent)
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 15 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The position repeats every SWEEP_MS: with height 1000 and uptime 12500 ms, 12500 % 2000
        // = 500, so the line is at y = 250.
        val y = height * (SystemClock.uptimeMillis() % SWEEP_MS) / SWEEP_MS.toFloat()
        canvas.drawLine(0f, y, width.toFloat(), y, line)
        if (text.isNotEmpty()) canvas.drawText(text, width / 2f, height / 2f, label)
        // Only this view's own visibility is checked; once it is not VISIBLE, no further frame is
        // queued until something invalidates it again.
        if (visibility == VISIBLE) postInvalidateDelayed(FRAME_MS)
    }

    private companion object {
        const val SWEEP_MS = 2000L
        const val FRAME_MS = 16L
    }
}
