/*
 * Decodes QR codes from camera frames: analyze rejects frames that are not YUV_420_888, copies the
 * luminance plane into a reused array with row padding removed, and wraps it for ZXing. The
 * QR-only reader's text goes to resultHandler, or the exception message if decoding fails, so each
 * frame yields one callback.
 */
package com.yk.scan.fasts.ui.camera

import android.graphics.ImageFormat
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import kotlin.math.min

class FastCodeAnalyzer constructor(private val resultHandler: (code: String?) -> Unit) :
    ImageAnalysis.Analyzer {

    /**
     * Only QR_CODE is listed, so other barcode formats are not tried.
     */
    private val reader = MultiFormatReader().apply {
        setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS
                        to arrayOf(BarcodeFormat.QR_CODE).asList()
            )
        )
    }

    /**
     * The array is reused across frames and reallocated only when the plane size changes, so each
     * returned array is overwritten by the next frame.
     */
    private var mYBuffer = ByteArray(0)

    private fun toYBuffer(image: ImageProxy): ByteArray {
        val yPlane = image.planes[0]
        val buffer = yPlane.buffer
        buffer.rewind()
        // ySize counts padding bytes too, so only the first width*height bytes of mYBuffer are
        // filled.
        val ySize = buffer.remaining()
        // 尽可能复用 buffer（如果它大小固定）
        if (mYBuffer.size != ySize) {
            Log.w("BarcodeAnalyzer", "swap buffer since size ${mYBuffer.size} != $ySize")
            mYBuffer = ByteArray(ySize)
        }
        with(buffer) {
            val width = image.width
            val rowStride = yPlane.rowStride
            var outputOffset = 0
            for (i in 0 until image.height) {
                get(mYBuffer, outputOffset, width)
                outputOffset += width
                // get moved position by width, so this steps to the next row start; e.g. width
                // 640, rowStride 704 skips 64 padding bytes. The min clamp covers the last row,
                // which may end before a full rowStride.
                position(min(ySize, position() - width + rowStride))
            }
        }
        return mYBuffer
    }

    override fun analyze(image: ImageProxy) {
        if (ImageFormat.YUV_420_888 != image.format) {
            Log.e("BarcodeAnalyzer", "expect YUV_420_888, now = ${image.format}")
            image.close()
            return
        }
        val height = image.height
        val width = image.width
        val source = PlanarYUVLuminanceSource(
            toYBuffer(image),
            width,height, 0, 0,
            width, height, false
        )
        // The Y bytes are already copied, so the frame is closed before the slower decode and the
        // next frame can be delivered.
        image.close()
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            // decodeWithState keeps the QR_CODE hints set above; decode(bitmap) would clear them.
            resultHandler(reader.decodeWithState(bitmap).text)
        } catch (e: Exception) {
            // The message may be null, which is why the handler takes String?.
            resultHandler(e.message)
        }
    }
}
