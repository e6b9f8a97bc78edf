// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served), called by the camera, translate, home and
// documents screens: asks the Activity for runtime permissions through a headless fragment and emits, over the
// served RxJava 2, one Permission per name: granted, or refused with or without a reason to ask again.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean = false
)

class RxPermissions(private val activity: FragmentActivity) {

    /** Requests the permissions not yet granted; emits one result per name, in order, then completes. */
    fun requestEach(vararg names: String): Observable<Permission> = Observable.defer {
        val missing = names.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val answers: Observable<Permission> =
            if (missing.isEmpty()) Observable.empty() else requester().request(missing.toTypedArray())
        answers.toList().toObservable().flatMap { asked ->
            Observable.fromIterable(names.map { name ->
                asked.firstOrNull { it.name == name } ?: Permission(name, true)
            })
        }
    }

    private fun requester(): PermissionsFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as? PermissionsFragment)?.let { return it }
        val fragment = PermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    /** Headless fragment that receives the Activity's answer. */
    class PermissionsFragment : Fragment() {
        private var pending: PublishSubject<Permission>? = null

        fun request(names: Array<String>): Observable<Permission> {
            val subject = PublishSubject.create<Permission>()
            pending = subject
            return subject.doOnSubscribe { requestPermissions(names, REQUEST_CODE) }
        }

        @Deprecated("Deprecated in androidx.fragment")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val subject = pending ?: return
            pending = null
            permissions.forEachIndexed { i, name ->
                val granted = i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
                subject.onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
            }
            subject.onComplete()
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
        private const val REQUEST_CODE = 42
    }
}
