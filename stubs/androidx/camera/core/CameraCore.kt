// Stand-in for CameraX's androidx.camera.core (the camera is a device these machines lack), called by
// ui/camera/FastCameraNewActivity, CameraFrameAnalyzer, FastCodeAnalyzer and PictureSaveCallback. Only the
// members they call. The "sensor" is an image file named by the system property "fasts.camera.frame":
// a capture writes that file's bytes to the output file; a bound analysis gets one frame of it.
package androidx.camera.core

import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.net.Uri
import android.util.Size
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** The file the stand-in camera sees, or null when none is set or it does not exist. */
internal fun cameraFrame(): File? = System.getProperty("fasts.camera.frame")?.let(::File)?.takeIf { it.isFile }

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(1)
    }
}

/** A use case that a camera provider binds. */
abstract class UseCase {
    internal open fun onBound() {}
}

class Preview private constructor(var targetRotation: Int) : UseCase() {
    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    fun interface SurfaceProvider {
        /**
         * CameraX hands the provider a SurfaceRequest; this stub passes a width and height
         * instead.
         */
        fun onSurfaceRequested(width: Int, height: Int)
    }

    class Builder {
        private var rotation = 0
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        /**
         * The size is ignored here, while CameraX uses it to choose the output resolution.
         */
        fun setTargetResolution(size: Size) = this
        fun build() = Preview(rotation)
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture private constructor(private var flash: Int, var targetRotation: Int) : UseCase() {

    fun setFlashMode(flashMode: Int) {
        flash = flashMode
    }

    fun getFlashMode() = flash

    /** Writes the current frame to the output file, then reports on the executor. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            val frame = cameraFrame()
            try {
                if (frame == null) throw IllegalStateException("no camera frame (fasts.camera.frame)")
                options.file.parentFile?.mkdirs()
                frame.copyTo(options.file, overwrite = true)
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(ERROR_CAPTURE_FAILED, e.message ?: "capture failed", e))
                return@execute
            }
            callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
        }
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        private var flash = FLASH_MODE_OFF
        private var rotation = 0
        /**
         * The mode is ignored, while CameraX applies it to its captures.
         */
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(flashMode: Int) = apply { flash = flashMode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = this
        fun build() = ImageCapture(flash, rotation)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val ERROR_CAPTURE_FAILED = 2
    }
}

/** What is known of a frame besides its pixels. */
class ImageInfo(val timestamp: Long, val rotationDegrees: Int) {
    /** The rotation the frame must be turned by to stand upright (CameraFrameAnalyzer reads it). */
    fun ЮЭЮЭ(): Int = rotationDegrees
}

/** One frame: the frame file's bytes as a single plane. */
class ImageProxy(val width: Int, val height: Int, val format: Int, val planes: Array<PlaneProxy>, val imageInfo: ImageInfo) {
    var isClosed = false
        private set

    fun close() {
        // This only sets the flag; in CameraX, close releases the image so the analyzer can be
        // given the next frame.
        isClosed = true
    }

    class PlaneProxy(val buffer: ByteBuffer, val rowStride: Int, val pixelStride: Int)
}

class ImageAnalysis private constructor(private val rotation: Int) : UseCase() {
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    /** A bound analysis gets the current frame once. */
    override fun onBound() {
        val frame = cameraFrame() ?: return
        val analyzer = analyzer ?: return
        val bytes = frame.readBytes()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        // The whole file goes into one plane tagged JPEG, with the row stride equal to the byte
        // count; CameraX analysis by default delivers YUV_420_888 frames in three planes.
        val proxy = ImageProxy(bounds.outWidth, bounds.outHeight, ImageFormat.JPEG,
            arrayOf(ImageProxy.PlaneProxy(ByteBuffer.wrap(bytes), bytes.size, 1)),
            ImageInfo(System.nanoTime(), rotation))
        executor?.execute { analyzer.analyze(proxy) }
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        private var rotation = 0
        fun setTargetResolution(size: Size) = this
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun build() = ImageAnalysis(rotation)
    }
}
