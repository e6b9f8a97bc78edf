// Stand-in for the obfuscated fragment transaction that ui/MainActivity uses to switch its tabs (add to a
// container, show, hide, commit). Hands on to the served androidx FragmentTransaction.
package u42bu42bu42cu42cu42au42bu42e.u42du42bu42bu42au42du42e.u42cu42eu42bu42eu42cu42a

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class u42du42cu42eu42eu42bu42au42cu42e_2(val transaction: FragmentTransaction) {
    /** Adds the fragment to the container view. */
    fun ЫЪЭЭЬЬЮЫЫЭ(containerViewId: Int, fragment: Fragment) = apply { transaction.add(containerViewId, fragment) }

    /** Shows a hidden fragment. */
    fun ЬЮЫЫЬЬЭ(fragment: Fragment) = apply { transaction.show(fragment) }

    /** Hides a fragment. */
    fun ЭЫЫЪЭЮ(fragment: Fragment) = apply { transaction.hide(fragment) }

    /** Commits the transaction. */
    fun ЪЭЫЮЫЭЪ(): Int = transaction.commit()
}
