// Stand-in for the view extension uiext.views.views.setBackgroundColorRes called by account/FastBillDetailsActivity:
// sets a view's background from a colour resource, through the Android framework.
package uiext.views.views

import android.view.View
import androidx.core.content.ContextCompat

fun View.setBackgroundColorRes(colorRes: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorRes))
}
