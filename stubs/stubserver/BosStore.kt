// Stand-in for the Baidu BOS object store (fsh.bcebos.com, path style /v1/<bucket>/<object>): keeps
// uploaded objects in memory, hands them back, and converts images for real with javax.imageio when
// asked with ?x-bce-process=image/format,f_<fmt>. Signatures (headers or presigned query params) are
// accepted as they come.
package stubserver

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

/**
 * Only the bucket ntyy-pro exists, so every other bucket name gets NoSuchBucket; methods other
 * than PUT, GET and HEAD get 405, whereas BOS also serves DELETE and other object operations.
 */
class BosStore {

    private val buckets = setOf("ntyy-pro")

    private class Stored(val bytes: ByteArray, val contentType: String, val lastModified: ZonedDateTime) {
        val eTag: String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    private val objects = ConcurrentHashMap<String, Stored>()

    fun handle(request: StubRequest): StubAnswer {
        val bucket = request.path.removePrefix("/v1/").substringBefore('/')
        // The BOS client sends "a//b" as "a/b" in some requests and not in others: keys keep single slashes.
        val key = request.path.removePrefix("/v1/$bucket").removePrefix("/").replace(Regex("/{2,}"), "/")
        if (bucket !in buckets) return error(404, "NoSuchBucket", "The specified bucket does not exist.")
        return when (request.method) {
            "PUT" -> {
                val stored = Stored(request.body, request.contentType.ifEmpty { "application/octet-stream" }, ZonedDateTime.now(ZoneOffset.UTC))
                objects["$bucket/$key"] = stored
                StubAnswer(200, "application/octet-stream", ByteArray(0),
                    mapOf("ETag" to stored.eTag, "x-bce-request-id" to UUID.randomUUID().toString()))
            }
            "GET", "HEAD" -> {
                val stored = objects["$bucket/$key"] ?: return error(404, "NoSuchKey", "The specified key does not exist.")
                val process = request.params["x-bce-process"]
                if (process == null) answer(stored.bytes, stored.contentType, stored) else convert(stored, process)
            }
            else -> error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.")
        }
    }

    /** image/format,f_<fmt>: the stored image written anew in fmt by javax.imageio. */
    private fun convert(stored: Stored, process: String): StubAnswer {
        // Only the format action is parsed here; other x-bce-process actions that BOS serves, such
        // as resizing or cropping, get 400.
        val format = Regex("^image/format,f_([a-z0-9]+)$").find(process)?.groupValues?.get(1)
            ?: return error(400, "InvalidArgument", "Unsupported image process: $process")
        val image = ImageIO.read(ByteArrayInputStream(stored.bytes))
            ?: return error(400, "InvalidArgument", "The object is not an image.")
        val out = ByteArrayOutputStream()
        // JPEG and BMP writers take no alpha: retry on an RGB copy before giving up on the format.
        if (!ImageIO.write(image, format, out)) {
            val rgb = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
            rgb.createGraphics().apply { drawImage(image, 0, 0, java.awt.Color.WHITE, null); dispose() }
            out.reset()
            if (!ImageIO.write(rgb, format, out)) {
                return error(400, "InvalidArgument", "Unsupported image format: f_$format")
            }
        }
        return answer(out.toByteArray(), "image/" + if (format == "jpg") "jpeg" else format, stored)
    }

    private fun answer(bytes: ByteArray, contentType: String, stored: Stored) = StubAnswer(200, contentType, bytes, mapOf(
        "ETag" to stored.eTag, "Last-Modified" to DateTimeFormatter.RFC_1123_DATE_TIME.format(stored.lastModified),
        "x-bce-request-id" to UUID.randomUUID().toString()))

    private fun error(status: Int, code: String, message: String) = StubAnswer.json(
        mapOf("code" to code, "message" to message, "requestId" to UUID.randomUUID().toString()), status)
}
