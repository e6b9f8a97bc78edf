// Stand-in for the outside HTTP servers the app calls: its backend (app-api.scanapi.example), Baidu AI
// (aip.baidubce.com), JiSu (api.jisuapi.com) and the BOS object store (fsh.bcebos.com). One small
// server on a free loopback port answers every path they serve to the app; the app is pointed at it
// by the system property "fasts.host" = baseUrl (apiFast/FastHostSetting.kt keeps each path).
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Requests are matched on their path alone, with host and method ignored: an exact route wins,
 * anything else under /v1/ goes to BosStore, and every other path gets a 404 JSON body rather than
 * the real servers' own errors.
 */
class StubServer private constructor(private val server: HttpServer) {

    private val baidu = BaiduAi()
    private val astro = JisuAstro()
    private val backend = AppBackend()
    private val bos = BosStore()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The feedback the app has posted to its backend, each as its JSON body. */
    val feedbacks get() = backend.feedbacks

    private val routes: Map<String, (StubRequest) -> StubAnswer> = mapOf(
        "/oauth/2.0/token" to baidu::token,
        "/rest/2.0/ocr/v1/general_basic" to baidu::generalBasic,
        "/rest/2.0/ocr/v1/doc_analysis" to baidu::docAnalysis,
        "/rest/2.0/ocr/v1/vehicle_certificate" to baidu::vehicleCertificate,
        "/rest/2.0/image-classify/v1/landmark" to baidu::landmark,
        "/rest/2.0/image-classify/v1/redwine" to baidu::redWine,
        "/rest/2.0/image-process/v1/stretch_restore" to baidu::stretchRestore,
        "/file/2.0/mt/pictrans/v1" to baidu::picTranslation,
        "/astro/fortune" to astro::fortune,
        "/ntyyap/agmbrv/feedback/add.json" to backend::feedback,
        "/ntyyap/agmbrv/configInfo/list.json" to backend::configInfo,
        "/ntyyap/agmbrv/protocol/config/getConfig.json" to backend::protocolConfig,
    )

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            val request = StubRequest.read(exchange)
            val route = routes[request.path]
            when {
                route != null -> route(request)
                request.path.startsWith("/v1/") -> bos.handle(request)
                else -> StubAnswer.json(mapOf("error" to "no such path: ${request.path}"), 404)
            }
        } catch (e: Exception) {
            // Any exception thrown while reading or answering becomes a 500 whose JSON error field
            // holds the exception text.
            StubAnswer.json(mapOf("error" to e.toString()), 500)
        }
        answer.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.responseHeaders.add("Content-Type", answer.contentType)
        // HEAD answers and empty bodies are sent with length -1, which HttpServer takes as no body
        // at all.
        val noBody = exchange.requestMethod == "HEAD" || answer.body.isEmpty()
        exchange.sendResponseHeaders(answer.status, if (noBody) -1 else answer.body.size.toLong())
        if (!noBody) exchange.responseBody.use { it.write(answer.body) }
        exchange.close()
    }

    companion object {
        fun start(): StubServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            val stub = StubServer(server)
            server.createContext("/") { stub.handle(it) }
            server.start()
            return stub
        }
    }
}

/** One request: its query, form, JSON and multipart fields merged into params, uploaded files apart. */
class StubRequest(
    val method: String,
    val path: String,
    val contentType: String,
    val params: Map<String, String>,
    val files: Map<String, ByteArray>,
    val json: JsonObject?,
    val body: ByteArray,
) {
    companion object {
        fun read(exchange: HttpExchange): StubRequest {
            val body = exchange.requestBody.use { it.readBytes() }
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val query = exchange.requestURI.rawQuery ?: ""
            val params = HashMap(parseForm(query))
            val files = HashMap<String, ByteArray>()
            var json: JsonObject? = null
            when {
                type.startsWith("application/x-www-form-urlencoded") ->
                    params.putAll(parseForm(String(body, Charsets.UTF_8)))
                type.startsWith("multipart/") -> {
                    val boundary = type.substringAfter("boundary=").trim('"')
                    for ((name, part) in parseMultipart(body, boundary)) {
                        if (part.first != null) files[name] = part.second
                        else params[name] = String(part.second, Charsets.UTF_8)
                    }
                }
                // Only top-level primitive fields reach params; nested objects and arrays stay in
                // json alone.
                type.contains("json") && body.isNotEmpty() -> {
                    json = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
                    json.entrySet().filter { it.value.isJsonPrimitive }
                        .forEach { params[it.key] = it.value.asString }
                }
            }
            return StubRequest(exchange.requestMethod, exchange.requestURI.path, type, params, files, json, body)
        }

        private fun parseForm(text: String): Map<String, String> =
            text.split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }

        /** name to (file name or null, content) for each part. */
        private fun parseMultipart(body: ByteArray, boundary: String): Map<String, Pair<String?, ByteArray>> {
            val parts = HashMap<String, Pair<String?, ByteArray>>()
            // ISO-8859-1 maps every byte to one char, so the bytes come back unchanged.
            for (chunk in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
                val headEnd = chunk.indexOf("\r\n\r\n")
                if (headEnd < 0) continue
                val head = chunk.substring(0, headEnd)
                // A repeated field name keeps only its last part, since parts go into one map
                // keyed by name.
                val name = Regex("(?<![a-z])name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                val content = chunk.substring(headEnd + 4).removeSuffix("\r\n")
                parts[name] = fileName to content.toByteArray(Charsets.ISO_8859_1)
            }
            return parts
        }
    }
}

class StubAnswer(
    val status: Int,
    val contentType: String,
    val body: ByteArray,
    val headers: Map<String, String> = emptyMap(),
) {
    companion object {
        val gson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()

        fun json(value: Any?, status: Int = 200, headers: Map<String, String> = emptyMap()) =
            StubAnswer(status, "application/json;charset=UTF-8", gson.toJson(value).toByteArray(), headers)
    }
}
