/*
 * Throttles taps on a view through its click listener.
 */
package com.yk.scan.fasts.util

import android.os.SystemClock
import android.view.View

object FastRxUtils {

    private const val WINDOW_MS = 1000L

    /**
     * Handles a click once: further clicks within a second of the handled one are dropped.
     */
    fun doubleClick(view: View, event: OnEvent) {
        // Each call keeps its own timestamp in this closure and replaces the view's earlier
        // listener. With a handled tap at 5000 ms, a tap at 5600 is dropped and one at 6000 runs.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= WINDOW_MS) {
                last = now
                event.onEventClick()
            }
        }
    }

    fun interface OnEvent {
        fun onEventClick()
    }
}
