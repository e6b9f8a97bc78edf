/*
 * Passes non-null clicks to onLazyClick only when clickEnable(view) returns true.
 */
package com.yk.scan.fasts.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        if (view != null && clickEnable(view)) {
            onLazyClick(view)
        }
    }

    fun onLazyClick(view: View)
}
