/*
 * When invoked, builds an orientation listener that turns device tilt into a Surface rotation and
 * sets it as the activity's capture target rotation.
 */
package com.yk.scan.fasts.ui.camera

import android.view.OrientationEventListener
import android.view.Surface
import kotlin.jvm.internal.Lambda

class OrientationListenerLambda constructor(private val activity: FastCameraNewActivity) :
    Lambda<OrientationEventListener>(0), Function0<OrientationEventListener> {
    override fun invoke(): OrientationEventListener {
        return object : OrientationEventListener(activity) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                // Each range is centred on a multiple of 90; e.g. 100 gives ROTATION_270, while
                // 350 or 20 give ROTATION_0.
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // While imageCapture is null the reading is dropped.
                activity.imageCapture?.targetRotation = rotation
            }
        }
    }
}
