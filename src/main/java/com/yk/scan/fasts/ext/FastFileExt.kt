package com.yk.scan.fasts.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Copies the file at this path to toFile; 0 on success, -1 on failure.
 */
fun String?.copySdcardFile(toFile: String?): Int {
    if (this == null || toFile == null) return -1
    return try {
        FileInputStream(this).use { input -> FileOutputStream(toFile).use { input.copyTo(it) } }
        0
    } catch (e: Exception) {
        -1
    }
}

@JvmName("copySdcardFileFrom")
fun copySdcardFile(fromFile: String?, toFile: String?): Int = fromFile.copySdcardFile(toFile)

/**
 * Writes the bitmap to the file (PNG for a .png name, else JPEG); true on success.
 */
fun Bitmap.saveBitmap(file: File): Boolean {
    return try {
        file.parentFile?.mkdirs()
        val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use { compress(format, 100, it) }
    } catch (e: Exception) {
        false
    }
}

@JvmName("saveBitmapTo")
fun saveBitmap(bitmap: Bitmap, file: File): Boolean = bitmap.saveBitmap(file)

/**
 * The rotation an image's EXIF data asks for, in degrees (0, 90, 180 or 270).
 */
fun readPictureDegree(path: String): Int {
    return try {
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }
}

/**
 * The bitmap turned clockwise by degree.
 */
fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
    if (bitmap == null || degree % 360 == 0) return bitmap
    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

fun rotaingImageView(angle: Int, bitmap: Bitmap?): Bitmap? = rotateBitmap(bitmap, angle)

/**
 * A copy of the bitmap with the text drawn in its lower right corner (the watermark).
 */
fun drawTextToBitmap(context: Context, bitmap: Bitmap, text: String): Bitmap? {
    val result = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true) ?: return null
    val canvas = Canvas(result)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#99FFFFFF")
        textSize = maxOf(result.width, result.height) / 30f
        setShadowLayer(2f, 1f, 1f, Color.parseColor("#66000000"))
    }
    val margin = 16 * context.resources.displayMetrics.density
    val x = result.width - paint.measureText(text) - margin
    val y = result.height - margin
    canvas.drawText(text, maxOf(x, margin), y, paint)
    return result
}
