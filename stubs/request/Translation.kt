// Stand-in for the translation request types of repository/CameraRepositor (request.TranslationParam,
// request.TranslationScope.ScopeKind). The repository hands them on unchanged to FastRemoteDataSource and the
// Retrofit service, so they are the served OkHttp 4.9 RequestBody (a multipart field) and MultipartBody.Part
// (the image part).
package request

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** A multipart field's value. */
typealias TranslationParam = okhttp3.RequestBody

/**
 * Makes the image part. The part's type, written `TranslationScope.ScopeKind`, is the served MultipartBody.Part
 * (stubs/TranslationScope), so this name is not a class of its own.
 */
fun TranslationScope(name: String, file: File): MultipartBody.Part =
    MultipartBody.Part.createFormData(name, file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
