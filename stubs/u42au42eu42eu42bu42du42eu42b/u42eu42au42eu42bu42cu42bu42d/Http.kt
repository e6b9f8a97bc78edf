// Stand-in for the obfuscated HTTP annotations of apiFast/FastApiService: each is the served Retrofit 2.9
// annotation (retrofit2.http) that the endpoint's shape calls for.
package u42au42eu42eu42bu42du42eu42b.u42eu42au42eu42bu42cu42bu42d

/** Method with the endpoint's URL. */
typealias u42du42au42du42b_2 = retrofit2.http.POST

/** Form-encoded request (with a field map). */
typealias u42bu42bu42cu42cu42au42bu42e_2 = retrofit2.http.FormUrlEncoded

/** Multipart request (with parts). */
typealias u42du42eu42bu42eu42eu42bu42du42bu42eu42b_2 = retrofit2.http.Multipart

/** A named query parameter (access_token). */
typealias u42bu42bu42au42cu42du42du42du42e = retrofit2.http.Query

/** Form fields from a map. */
typealias u42eu42du42eu42d_2 = retrofit2.http.FieldMap

/** Query parameters from a map (the token request's grant and client values). */
typealias u42cu42bu42du42cu42bu42cu42a = retrofit2.http.QueryMap

/** Request body bean, converted by the client's converter. */
typealias u42cu42eu42bu42eu42cu42a = retrofit2.http.Body

/** Multipart fields from a map of request bodies. */
typealias u42cu42bu42du42eu42c = retrofit2.http.PartMap

/** A multipart part (the file). */
typealias u42du42bu42bu42au42du42e = retrofit2.http.Part
