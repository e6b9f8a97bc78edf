// Stand-in for the obfuscated multipart part type of apiFast/FastApiService and FastRemoteDataSource: the served
// OkHttp 4.9 MultipartBody.Part.
package u42bu42du42du42bu42bu42cu42eu42bu42b

typealias u42eu42du42cu42d = okhttp3.MultipartBody.Part
