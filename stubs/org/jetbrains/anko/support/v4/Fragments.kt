// Stand-in for Anko's org.jetbrains.anko.support.v4.startActivity (not served for androidx), called by
// ui/home/FastHomeFragment: starts the activity T from a fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * No extras, unlike Anko's, whose vararg pairs go into the intent.
 */
inline fun <reified T : Activity> Fragment.startActivity() {
    startActivity(Intent(requireActivity(), T::class.java))
}
