/*
 * Shows short or long toasts from any thread: a null or empty message shows nothing, and a call
 * made off the main thread posts the toast to the main looper, since a Toast needs a looper
 * thread.
 */
package com.yk.scan.fasts.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.yk.scan.fasts.app.FastMyApplication

object FastToastUtils {

    /**
     * Shows a short toast on the main thread, from whatever thread calls it.
     */
    fun showShort(msg: String?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    fun showLong(msg: String?) {
        show(msg, Toast.LENGTH_LONG)
    }

    private fun show(msg: String?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(FastMyApplication.CONTEXT, msg, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(FastMyApplication.CONTEXT, msg, duration).show() }
        }
    }
}
