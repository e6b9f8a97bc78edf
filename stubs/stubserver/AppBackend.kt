// Stand-in for the app's own backend (app-api.scanapi.example, paths ntyyap/agmbrv/...): feedback is
// kept in memory; the update check and the agreement links come from the data file
// src/main/resources/stubserver/backend.json. Every answer is {code, message, data} (apiFast/FastApiResult).
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Collections

class AppBackend {

    /** The feedback posted so far, each as its JSON body. */
    val feedbacks: MutableList<JsonObject> = Collections.synchronizedList(ArrayList())

    private val data: JsonObject = javaClass.getResourceAsStream("/stubserver/backend.json")!!
        .bufferedReader().use { JsonParser.parseReader(it).asJsonObject }

    private fun result(data: Any?, code: Int = 200, message: String = "success") =
        StubAnswer.json(mapOf("code" to code, "message" to message, "data" to data))

    /** JSON body {appSource, appVersion, deviceId, content, contactInformation, feedbackType}. */
    fun feedback(request: StubRequest): StubAnswer {
        feedbacks.add(request.json ?: return result(null, 400, "empty body"))
        return result("反馈已提交")
    }

    /** JSON body {appSource, channelName, configKey}: data {status, configValue (JSON text)}; status 0 for an unknown key. */
    fun configInfo(request: StubRequest): StubAnswer {
        val value = data.getAsJsonObject("configs").get(request.params["configKey"] ?: "")
        return result(mapOf("status" to if (value != null) 1 else 0, "configValue" to value?.toString()))
    }

    /** The agreement links: [{protocolType, protocolUrl}]. */
    fun protocolConfig(request: StubRequest): StubAnswer = result(data.getAsJsonArray("protocols"))
}
