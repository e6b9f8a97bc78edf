package com.yk.scan.fasts.ui.camera

/**
 * Keys of the events posted on LiveEventBus.
 */
object LiveEventKey {
    /** Posted (true) when a recognition preview asks to shoot its picture again. */
    const val WINE_RETAKE_EVENT = "wine_retake_event"
}
