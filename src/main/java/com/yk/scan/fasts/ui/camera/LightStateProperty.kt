/*
 * Observable delegate that keeps the flash icon in step with the value: after each assignment it
 * shows the on icon only for FLASH_MODE_ON and the off icon otherwise.
 */
package com.yk.scan.fasts.ui.camera

import android.widget.ImageView
import androidx.camera.core.ImageCapture
import com.yk.scan.fasts.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LightStateProperty constructor(
    initialValue: Any?,
    value: Any?,
    private val activity: FastCameraNewActivity
) :
    ObservableProperty<Any?>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // Assigning a non-Number value throws here.
        val newState = (newValue as Number).toInt()
        val oldState = (oldValue as Number).toInt()
        val image: ImageView = activity.findViewById(R.id.iv_cameta_light)
        image.setImageResource(
            if (newState == ImageCapture.FLASH_MODE_ON) R.mipmap.ic_camera_light else R.mipmap.ic_camera_light_close
        )
    }
}
