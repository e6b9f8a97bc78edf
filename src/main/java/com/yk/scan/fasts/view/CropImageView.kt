/*
 * Shows one page bitmap fitted to the view and maps a view-space frame back through the inverse
 * image matrix into bitmap pixels to cut it out.
 */
package com.yk.scan.fasts.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The preview's crop surface: shows one page (fitted) and cuts out the part under a frame given in
 * this view's coordinates.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var bitmap: Bitmap? = null

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /** Shows the page at path; null clears the view. */
    fun setFilePath(path: String?) {
        // decodeFile gives null for an unreadable path, which clears the view just as a null path
        // does.
        bitmap = path?.let { BitmapFactory.decodeFile(it) }
        setImageBitmap(bitmap)
    }

    /**
     * The part of the page under rect (view coordinates), or the whole page when the frame is empty
     * or the view has not been laid out; null when no page is shown.
     */
    fun crop(rect: RectF): Bitmap? {
        val source = bitmap ?: return null
        val area = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        if (!rect.isEmpty && width > 0 && height > 0) {
            val inverse = Matrix()
            if (imageMatrix.invert(inverse)) {
                val mapped = RectF(rect)
                // imageMatrix maps bitmap pixels into the padded content area, so padding is
                // removed before inverting. A 2000x1000 page in a 1000x800 view is scaled by 0.5
                // and placed at y 150 to 650, so the frame (100, 200, 500, 600) maps to (200, 100,
                // 1000, 900).
                mapped.offset(-paddingLeft.toFloat(), -paddingTop.toFloat())
                inverse.mapRect(mapped)
                // When the frame lies wholly outside the page, intersect gives false and the whole
                // page is kept.
                if (mapped.intersect(area)) area.set(mapped)
            }
        }
        val w = area.width().toInt().coerceAtLeast(1)
        val h = area.height().toInt().coerceAtLeast(1)
        // Width and height are at least 1 px, and the origin is clamped so the region always stays
        // within the bitmap.
        return Bitmap.createBitmap(source, area.left.toInt().coerceIn(0, source.width - w), area.top.toInt().coerceIn(0, source.height - h), w, h)
    }
}
