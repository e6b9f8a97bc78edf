// Stand-in for Baidu AI (aip.baidubce.com): the access token, text recognition and document analysis
// (done for real by Debian's tesseract-ocr), picture translation, and the landmark, red wine,
// vehicle certificate and stretch-restore APIs, which no package here can do: those
// answer in the API's JSON shape with values computed from the uploaded image.
package stubserver

import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO

class BaiduAi {

    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val logId = AtomicLong(System.currentTimeMillis())

    /** The uploaded image with the facts the stand-in answers are computed from. */
    private class Upload(val bytes: ByteArray, val image: BufferedImage) {
        val width get() = image.width
        val height get() = image.height
        val mean: Color by lazy {
            var r = 0L; var g = 0L; var b = 0L
            val n = width.toLong() * height
            for (y in 0 until height) for (x in 0 until width) {
                val p = image.getRGB(x, y)
                r += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff
            }
            Color((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
        }
        val meanHex get() = "#%02X%02X%02X".format(mean.red, mean.green, mean.blue)
        val digest: String by lazy {
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
        }
        val colourName: String get() {
            val hsb = Color.RGBtoHSB(mean.red, mean.green, mean.blue, null)
            return when {
                hsb[2] < 0.2f -> "黑色"
                hsb[1] < 0.15f -> if (hsb[2] > 0.8f) "白色" else "灰色"
                hsb[0] < 0.05f || hsb[0] >= 0.92f -> "红色"
                hsb[0] < 0.17f -> "黄色"
                hsb[0] < 0.45f -> "绿色"
                hsb[0] < 0.75f -> "蓝色"
                else -> "紫色"
            }
        }
    }

    fun token(request: StubRequest): StubAnswer {
        val p = request.params
        if (p["grant_type"] != "client_credentials") {
            return StubAnswer.json(mapOf("error" to "unsupported_grant_type",
                "error_description" to "The authorization grant type is not supported"), 400)
        }
        if (p["client_id"] != StubSettings.baiduAk) {
            return StubAnswer.json(mapOf("error" to "invalid_client", "error_description" to "unknown client id"), 401)
        }
        if (p["client_secret"] != StubSettings.baiduSk) {
            return StubAnswer.json(mapOf("error" to "invalid_client",
                "error_description" to "Client authentication failed"), 401)
        }
        val token = "24." + UUID.randomUUID().toString().replace("-", "")
        // Kept until the server stops and never lapsing, unlike Baidu's tokens, which expire after
        // expires_in seconds.
        tokens.add(token)
        return StubAnswer.json(mapOf("refresh_token" to "25." + UUID.randomUUID().toString().replace("-", ""),
            "expires_in" to 2592000, "scope" to "public brain_all_scope", "session_key" to "", "access_token" to token,
            "session_secret" to ""))
    }

    fun generalBasic(request: StubRequest) = withImage(request) { upload ->
        val lines = recognise(upload.bytes)
        mapOf("log_id" to logId.incrementAndGet(), "words_result_num" to lines.size,
            "words_result" to lines.map { mapOf("words" to it.text) })
    }

    fun docAnalysis(request: StubRequest) = withImage(request) { upload ->
        val lines = recognise(upload.bytes)
        mapOf("log_id" to logId.incrementAndGet(), "results_num" to lines.size,
            "results" to lines.map {
                mapOf("words_type" to "print", "words" to mapOf("word" to it.text, "words_location" to
                    mapOf("top" to it.top, "left" to it.left, "width" to it.width, "height" to it.height)))
            })
    }

    /**
     * Names no real landmark, unlike Baidu's API: a 640×480 image of mean colour (40, 90, 200)
     * gives 蓝色地标 640×480.
     */
    fun landmark(request: StubRequest) = withImage(request) { upload ->
        mapOf("log_id" to logId.incrementAndGet(),
            "result" to mapOf("landmark" to "${upload.colourName}地标 ${upload.width}×${upload.height}"))
    }

    fun redWine(request: StubRequest) = withImage(request) { upload ->
        val red = upload.mean.red > upload.mean.green && upload.mean.red > upload.mean.blue
        val kind = if (red) "红葡萄酒" else "白葡萄酒"
        // Describes no real wine, unlike Baidu's: the names take the first six hex digits of the
        // image's MD5, and a mean red of 203 gives tasteTemperature 8 + 203 % 10 = 11℃.
        mapOf("log_id" to logId.incrementAndGet(), "result" to mapOf(
            "wineNameCn" to "$kind ${upload.digest.take(6)}", "wineNameEn" to "Wine ${upload.digest.take(6)}",
            "countryCn" to "", "countryEn" to "", "regionCn" to "", "regionEn" to "",
            "subRegionCn" to "", "subRegionEn" to "", "wineryCn" to "", "wineryEn" to "",
            "classifyByColor" to kind, "classifyBySugar" to "干型", "color" to upload.meanHex,
            "grapeCn" to "", "grapeEn" to "", "tasteTemperature" to "${8 + upload.mean.red % 10}℃",
            "description" to "${upload.width}×${upload.height}，平均颜色 ${upload.meanHex}", "hasdetail" to 1))
    }

    fun vehicleCertificate(request: StubRequest) = withImage(request) { upload ->
        val d = upload.digest
        // Read off no certificate, unlike Baidu's: VinNo is the MD5's first 17 hex digits,
        // EngineNo the next 8; a 640×480 image gives LimitPassenger 2 + 480 % 6 = 2, TotalWeight
        // 1120.
        mapOf("log_id" to logId.incrementAndGet(), "words_result_num" to 10, "words_result" to mapOf(
            "CertificationNo" to "W" + d.substring(0, 13), "VinNo" to d.substring(0, 17),
            "EngineNo" to d.substring(17, 25), "CarBrand" to "", "CarModel" to "M${upload.width}",
            "CarColor" to upload.colourName, "Manufacturer" to "", "ManufactureDate" to "",
            "LimitPassenger" to "${2 + upload.height % 6}", "TotalWeight" to "${upload.width + upload.height}"))
    }

    /**
     * Restores nothing, unlike Baidu's: the uploaded pixels come back re-encoded as base64 PNG.
     */
    fun stretchRestore(request: StubRequest) = withImage(request) { upload ->
        mapOf("log_id" to logId.incrementAndGet(), "image" to encodePng(upload.image))
    }

    /** Multipart image with from, to, v and paste; answers {error_code, error_msg, data{..., pasteImg}}. */
    fun picTranslation(request: StubRequest): StubAnswer {
        if (request.params["access_token"] !in tokens) return error(110, "Access token invalid or no longer valid")
        val from = request.params["from"] ?: ""
        val to = request.params["to"] ?: ""
        val bytes = request.files["image"]
        if (from.isEmpty() || to.isEmpty() || bytes == null) return error(54000, "param from, to or image is empty")
        if (to == "auto") return error(58001, "target language direction not supported")
        val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: return error(69003, "image format error")
        val pasted = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
        val g = pasted.createGraphics()
        g.drawImage(image, 0, 0, null)
        val band = maxOf(16, image.height / 8)
        g.color = Color(0, 0, 0, 160)
        g.fillRect(0, 0, image.width, band)
        g.color = Color.WHITE
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.font = Font(Font.SANS_SERIF, Font.BOLD, band * 2 / 3)
        // Translates nothing, unlike Baidu's: the picture gets a dark band reading "from -> to"
        // and content stays empty; a 480-pixel-high image gets a 60-pixel band and 40-point text.
        g.drawString("$from -> $to", band / 4, band * 3 / 4)
        g.dispose()
        return StubAnswer.json(mapOf("error_code" to 0, "error_msg" to "success", "data" to mapOf(
            "from" to from, "to" to to, "content" to emptyList<Any>(), "sumSrc" to "", "sumDst" to "",
            "pasteImg" to encodePng(pasted))))
    }

    private fun error(code: Int, message: String) = StubAnswer.json(mapOf("error_code" to code, "error_msg" to message))

    /** Checks the token, decodes the base64 "image" field and answers block's map, or the Baidu error shape. */
    private fun withImage(request: StubRequest, block: (Upload) -> Map<String, Any?>): StubAnswer {
        if (request.params["access_token"] !in tokens) return error(110, "Access token invalid or no longer valid")
        val text = request.params["image"] ?: return error(216101, "param image not exist")
        // A raw '+' that was not form-encoded reaches here as a space.
        val bytes = try {
            Base64.getMimeDecoder().decode(text.replace(' ', '+'))
        } catch (e: IllegalArgumentException) {
            return error(216201, "image format error")
        }
        val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: return error(216201, "image format error")
        return StubAnswer.json(block(Upload(bytes, image)))
    }

    private fun encodePng(image: BufferedImage): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private class Line(val text: String, val left: Int, val top: Int, val width: Int, val height: Int)

    private val languages: String by lazy {
        val installed = try {
            ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start()
                .inputStream.bufferedReader().readLines().map { it.trim() }
        } catch (e: Exception) {
            emptyList()
        }
        /**
         * Without chi_sim only English is read, while Baidu's general_basic reads mixed Chinese
         * and English by default.
         */
        if ("chi_sim" in installed) "chi_sim+eng" else "eng"
    }

    /** The text lines tesseract reads off the image, each with its box (from tesseract's TSV output). */
    private fun recognise(image: ByteArray): List<Line> {
        val file = File.createTempFile("stub-ocr", ".img")
        try {
            file.writeBytes(image)
            val process = ProcessBuilder("tesseract", file.path, "stdout", "-l", languages, "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val rows = process.inputStream.bufferedReader().readLines().drop(1).map { it.split('\t') }
            process.waitFor()
            // level 5 rows are words: group them by block, paragraph and line.
            return rows.filter { it.size >= 12 && it[0] == "5" && it[11].isNotBlank() }
                .groupBy { Triple(it[2], it[3], it[4]) }.values.map { words ->
                    val left = words.minOf { it[6].toInt() }
                    val top = words.minOf { it[7].toInt() }
                    val right = words.maxOf { it[6].toInt() + it[8].toInt() }
                    val bottom = words.maxOf { it[7].toInt() + it[9].toInt() }
                    Line(words.joinToString(" ") { it[11] }, left, top, right - left, bottom - top)
                }
        } finally {
            file.delete()
        }
    }
}
