// Stand-in for the obfuscated OkHttp types of apiFast/ (FastApiService, FastRetrofitClient) and
// repository/datasource/FastRemoteDataSource. Hands on to the served OkHttp 4.9.
package u42bu42cu42bu42b

import okhttp3.CookieJar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** A request body (a multipart field's value). */
typealias u42du42bu42du42d = okhttp3.RequestBody

/**
 * Makes a multipart file part. The part's type itself, written `u42bu42du42du42bu42bu42cu42eu42bu42b.u42eu42du42cu42d`
 * by FastApiService, is the served MultipartBody.Part (stubs/u42bu42du42du42bu42bu42cu42eu42bu42b): Retrofit accepts an
 * unnamed @Part only of that type, so this name is not a class of its own.
 */
fun u42bu42du42du42bu42bu42cu42eu42bu42b(name: String, file: File, type: String): MultipartBody.Part =
    MultipartBody.Part.createFormData(name, file.name, file.asRequestBody(type.toMediaTypeOrNull()))

/** The HTTP client; its builder is what FastBaseRetrofitClient hands to handleBuilder. */
class u42au42du42cu42du42au42eu42bu42d private constructor() {

    /** Client builder: wraps the OkHttp builder that the Retrofit client is built from. */
    class u42cu42eu42bu42eu42cu42a(val builder: OkHttpClient.Builder) {
        /** Sets the cookie jar used by every request. */
        fun ЭЭЭЪЭЮЮЬЭЮ(cookieJar: CookieJar) = apply { builder.cookieJar(cookieJar) }
    }
}
