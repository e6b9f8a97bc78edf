/*
 * Draws a draggable crop frame with the area outside it shaded. frameRect is in this view's
 * coordinates, and CropImageView.crop reads it in its own, so both views need the same position
 * and size for the cut to match.
 */
package com.yk.scan.fasts.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * The crop frame over CropImageView: starts inset by a tenth of each side; dragging moves the
 * nearest corner.
 */
class CropOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The chosen area, in this view's coordinates. */
    val frameRect = RectF()

    private val shade = Paint().apply { color = Color.parseColor("#80000000") }
    private val line = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reset on every size change, which discards any dragged frame; a 1000x800 view starts at
        // (100, 80, 900, 720).
        frameRect.set(w / 10f, h / 10f, w * 9 / 10f, h * 9 / 10f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The top and bottom strips span the full width and the side strips fill only between
        // them, so no area is shaded twice.
        canvas.drawRect(0f, 0f, width.toFloat(), frameRect.top, shade)
        canvas.drawRect(0f, frameRect.bottom, width.toFloat(), height.toFloat(), shade)
        canvas.drawRect(0f, frameRect.top, frameRect.left, frameRect.bottom, shade)
        canvas.drawRect(frameRect.right, frameRect.top, width.toFloat(), frameRect.bottom, shade)
        canvas.drawRect(frameRect, line)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // Each touch moves the horizontally nearer edge and the vertically nearer edge, with
            // ties going to right and bottom. MIN keeps the frame at least 48 px wide and tall,
            // not scaled by density: with right at 900, dragging left to 880 stops it at 852.
            val x = event.x.coerceIn(0f, width.toFloat())
            val y = event.y.coerceIn(0f, height.toFloat())
            if (abs(x - frameRect.left) < abs(x - frameRect.right)) frameRect.left = minOf(x, frameRect.right - MIN) else frameRect.right = maxOf(x, frameRect.left + MIN)
            if (abs(y - frameRect.top) < abs(y - frameRect.bottom)) frameRect.top = minOf(y, frameRect.bottom - MIN) else frameRect.bottom = maxOf(y, frameRect.top + MIN)
            invalidate()
        }
        // Returning true on ACTION_DOWN keeps the following move events coming to this view.
        return true
    }

    private companion object {
        const val MIN = 48f
    }
}
