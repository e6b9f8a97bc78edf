package com.yk.scan.fasts.ui.fastscan

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.yk.scan.fasts.apiFast.outsideUrl
import com.yk.scan.fasts.ui.fastscans.AllOcrUtil
import com.yk.scan.fasts.util.FastFileUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Recognition of one page by Baidu OCR: general text (general_basic) and document analysis
 * (doc_analysis). Pages are recognised one after another in the order asked, and each answer's
 * JSON text (empty when the call failed) goes to the listener on the main thread.
 */
object AllRecognizeService {
    private const val GENERAL_BASIC = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic"
    private const val DOC_ANALYSIS = "https://aip.baidubce.com/rest/2.0/ocr/v1/doc_analysis"

    private val worker = Executors.newSingleThreadExecutor()
    private val client by lazy { OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build() }
    private val main = Handler(Looper.getMainLooper())

    fun recGeneralBasic(context: Context, path: String, listener: ServiceListener) =
        recognise(context, GENERAL_BASIC, path, emptyMap(), listener)

    fun recExampleDoc(context: Context, path: String, listener: ServiceListener) =
        recognise(context, DOC_ANALYSIS, path, mapOf("language_type" to "CHN_ENG", "result_type" to "big"), listener)

    private fun recognise(context: Context, url: String, path: String, fields: Map<String, String>, listener: ServiceListener) {
        worker.execute {
            val result = try {
                val token = token(context)
                if (token.isNullOrEmpty()) "" else {
                    val form = FormBody.Builder()
                        .add("image", Base64.encodeToString(FastFileUtils.readFileByBytes(path), Base64.NO_WRAP))
                    fields.forEach { (name, value) -> form.add(name, value) }
                    val request = Request.Builder().url(outsideUrl(url) + "?access_token=" + token).post(form.build()).build()
                    client.newCall(request).execute().use { it.body?.string() ?: "" }
                }
            } catch (e: Exception) {
                ""
            }
            main.post { listener.onResult(result) }
        }
    }

    /** The access token from AllOcrUtil, waited for here on the worker. */
    private fun token(context: Context): String? {
        var token: String? = null
        val done = CountDownLatch(1)
        AllOcrUtil.initOcr(context, null, object : AllOcrUtil.TokenListener {
            override fun onResult(token1: String?) {
                token = token1
                done.countDown()
            }

            override fun onError(error: String?) {
                done.countDown()
            }
        })
        done.await(60, TimeUnit.SECONDS)
        return token
    }

    interface ServiceListener {
        fun onResult(result: String)
    }
}
