/*
 * Draws a rule-of-thirds grid of translucent white lines over whatever lies behind it.
 */
package com.yk.scan.fasts.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The camera's composition grid: two vertical and two horizontal lines over the preview.
 */
class GridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 2f
        // Set after color, because setting the colour also makes it opaque; 160 of 255 keeps the
        // lines translucent.
        alpha = 160
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 1..2) {
            // With i as 1 and 2, the lines fall at the thirds: a 900 px wide view gets vertical
            // lines at 300 and 600.
            val x = width * i / 3f
            val y = height * i / 3f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }
}
