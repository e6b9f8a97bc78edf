// Stand-in for the image compressor Luban (top.zibin.luban, not served), called by ui/camera (OcrEventListener,
// PhotoCompressAction), ui/home/FastTensileActivity and ui/translate/FastTranslationActivity. Compresses for real
// with android.graphics: a file larger than ignoreBy KB is decoded at a reduced size and written as a JPEG in the
// app's cache; smaller files are handed back as they are. The work runs off the main thread and the listener is
// called on the main thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/**
 * Only load, ignoreBy, the listener and launch are offered; Luban's other options, such as
 * setTargetDir and filter, are absent.
 */
interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}

class Luban private constructor(private val context: Context) {
    private val paths = ArrayList<String>()
    private var ignoreSizeKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String) = apply { paths.add(path) }

    /** Files up to this size (KB) are not compressed. */
    fun ignoreBy(sizeKb: Int) = apply { ignoreSizeKb = sizeKb }

    fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

    /** Compresses each loaded file and reports it to the listener. */
    fun launch() {
        val main = Handler(Looper.getMainLooper())
        for (path in paths) {
            main.post { listener?.onStart() }
            worker.execute {
                try {
                    val file = compress(File(path))
                    main.post { listener?.onSuccess(file) }
                } catch (e: Throwable) {
                    main.post { listener?.onError(e) }
                }
            }
        }
    }

    /**
     * The sample size here only halves until the longer side is at most 1280 px, and no EXIF
     * rotation is applied, unlike Luban, which uses its own size rule and turns images upright.
     */
    private fun compress(source: File): File {
        if (source.length() <= ignoreSizeKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IllegalArgumentException("not an image: $source")
        // Halve the size until the longer side is at most 1280 px.
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("cannot decode $source")
        val dir = File(context.cacheDir, CACHE_DIR).apply { mkdirs() }
        val target = File(dir, "${System.currentTimeMillis()}_${source.nameWithoutExtension}.jpg")
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        return target
    }

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 60
        private const val CACHE_DIR = "luban_disk_cache"
        private val worker = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
