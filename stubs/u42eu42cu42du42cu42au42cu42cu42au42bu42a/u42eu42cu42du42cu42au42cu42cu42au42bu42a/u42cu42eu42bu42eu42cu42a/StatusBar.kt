// Stand-in for the obfuscated status-bar helper called by ui/MainActivity, ui/web/FastWebActivity and
// ui/translate (FastPhotoAlbumActivity, FastTranslationActivity). Hands on to the served ImmersionBar 3.2.2
// (com.gyf.immersionbar), which BaseFastActivity uses under its plain name.
package u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42cu42eu42bu42eu42cu42a

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

class u42eu42bu42au42du42eu42a_2 private constructor(val bar: ImmersionBar) {

    /** Status bar colour, from a colour resource. */
    fun ЭЪЬЪ(colorRes: Int) = apply { bar.statusBarColor(colorRes) }

    /** Navigation bar colour, from a colour resource. */
    fun ЭЪЪЫЪЬЪ(colorRes: Int) = apply { bar.navigationBarColor(colorRes) }

    /** Dark status-bar text (for light bars). */
    fun ЮЪЮЭЬЪЫЬЭ(dark: Boolean) = apply { bar.statusBarDarkFont(dark) }

    /** Applies the settings to the window. */
    fun ЮЪЮЫЬЫЭ() {
        bar.init()
    }

    companion object {
        @JvmStatic
        fun ЮЭЪЬЪЮЪЫЫ(activity: Activity) = u42eu42bu42au42du42eu42a_2(ImmersionBar.with(activity))
    }
}
