// Stand-in for the obfuscated permission requester called by ui/camera/FastPhotoAlbumActivity and
// ui/translate/FastPhotoAlbumActivity: asks the Activity for the permissions and reports one result per
// permission. Hands on to the RxPermissions stand-in (stubs/com/tbruyelle/rxpermissions2), over served RxJava 2.
package u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42bu42bu42du42eu42au42au42c.u42cu42eu42bu42eu42cu42a

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class u42bu42au42du42du42cu42cu42eu42bu42bu42d(activity: FragmentActivity) {
    private val permissions = RxPermissions(activity)

    /** Requests the permissions; the answer comes to the consumer given to the result. */
    fun ЭЪЭЫ(vararg names: String) = Requested(
        permissions.requestEach(*names).map { u42cu42eu42bu42eu42cu42a(it.name, it.granted, it.shouldShowRequestPermissionRationale) })

    class Requested(private val results: Observable<u42cu42eu42bu42eu42cu42a>) {
        /** Delivers each permission's result to the consumer. */
        fun ЪЭЬЮЬЬЭЬ(consumer: Consumer<in u42cu42eu42bu42eu42cu42a>): Disposable = results.subscribe(consumer)
    }
}

/** One permission's result: granted, or refused with or without a reason to ask again. */
class u42cu42eu42bu42eu42cu42a(val name: String, val ЫЪЭЭЬЬЮЫЫЭ: Boolean, val ЮЭЬЭ: Boolean)
