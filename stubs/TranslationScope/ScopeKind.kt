// Stand-in for request.TranslationScope.ScopeKind of repository/CameraRepositor: the served OkHttp 4.9
// MultipartBody.Part (see stubs/request/Translation.kt).
package TranslationScope

typealias ScopeKind = okhttp3.MultipartBody.Part
