// Stand-in for the obfuscated callback interface (accept(t)) that the permission callers in
// ui/camera|translate/FastPhotoAlbumActivity implement: the served RxJava 2 Consumer.
package u42du42du42du42au42du42eu42eu42cu42du42e.u42cu42eu42bu42eu42cu42a.u42au42eu42eu42bu42du42eu42b

typealias u42bu42bu42cu42cu42au42bu42e_2<T> = io.reactivex.functions.Consumer<T>
