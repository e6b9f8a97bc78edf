// Stand-in for CameraX's androidx.camera.view.PreviewView (the camera is a device these machines lack),
// used in layout duod_activity_camera_new by ui/camera/FastCameraNewActivity: a plain dark view where the
// preview would be, handing out its surface provider.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        setBackgroundColor(Color.DKGRAY)
    }

    /**
     * Ignores each request; CameraX's supplies a surface for the frames.
     */
    val surfaceProvider = Preview.SurfaceProvider { _, _ -> }
}
