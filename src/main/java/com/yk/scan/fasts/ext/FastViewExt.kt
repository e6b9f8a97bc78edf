package com.yk.scan.fasts.ext

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.yk.scan.fasts.R
import com.yk.scan.fasts.app.FastMyApplication
import com.yk.scan.fasts.util.FastToastUtils

private const val CLICK_INTERVAL = 500L
private var lastClickTime = 0L
private var lastClickId = View.NO_ID

/**
 * False for a second click on the same view within 500 ms.
 */
fun clickEnable(view: View): Boolean {
    val now = SystemClock.elapsedRealtime()
    val enable = view.id != lastClickId || now - lastClickTime >= CLICK_INTERVAL
    if (enable) {
        lastClickTime = now
        lastClickId = view.id
    }
    return enable
}

/**
 * Click listener that drops repeated clicks (see clickEnable).
 */
fun View.click(block: (View) -> Unit) {
    setOnClickListener { if (clickEnable(it)) block(it) }
}

/**
 * The app's activity theme: AppCompat, without an action bar.
 */
fun Context.getAppTheme(): Int = R.style.AppTheme

fun showLongToast(msg: String?) {
    FastToastUtils.showLong(msg)
}

/**
 * Focuses the view and opens the soft keyboard.
 */
@Suppress("DEPRECATION")
fun View.showSoftInput() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (onCheckIsTextEditor()) {
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    } else {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}

/**
 * Runs the block for the activity (the ad slot before an action shows nothing here).
 */
fun Activity.loadGG(block: () -> Unit) {
    block()
}

@JvmName("loadGGFor")
fun loadGG(activity: Activity, block: () -> Unit) = activity.loadGG(block)
