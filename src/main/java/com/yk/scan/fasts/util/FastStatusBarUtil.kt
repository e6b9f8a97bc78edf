/*
 * Measures the status bar from the framework's status_bar_height dimension, moves views below it
 * by padding or margin, and switches the colour of its icons.
 */
package com.yk.scan.fasts.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup

/**
 * Keeps top bars clear of a transparent status bar.
 */
object FastStatusBarUtil {

    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Gives 0 when that dimension is missing, and then the shifting calls change nothing.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Adds the status bar height to the view's top padding (and to a fixed height).
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        val height = getStatusBarHeight(activity)
        val lp = view.layoutParams
        // Only a fixed height grows, since MATCH_PARENT and WRAP_CONTENT are negative. A 150 px
        // bar with a 72 px status bar becomes 222 px, keeping 150 px for content below the new
        // padding. Each call adds the height again.
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Adds the status bar height to the view's top margin.
     */
    fun setMargin(activity: Activity, view: View) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin += getStatusBarHeight(activity)
        view.layoutParams = lp
    }

    /**
     * dark = true: dark status bar icons and text (for light backgrounds).
     */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean) {
        // The light-status-bar flag exists from API 23 (M). The or sets only that bit, and the and
        // with its inverse clears only it, so the other flags are kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
