// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (the camera is a device these
// machines lack), called by ui/camera/FastCameraNewActivity: hands out the provider at once and binds use
// cases to the lifecycle owner (see stubs/androidx/camera/core for the frame they see).
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /**
     * Returns nothing and ignores owner and selector, unlike CameraX, which returns the bound
     * Camera and follows the owner's lifecycle.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {
        useCases.filterNotNull().forEach {
            bound.add(it)
            it.onBound()
        }
    }

    fun unbindAll() {
        bound.clear()
    }

    /** The provider, already available: listeners run on their executor. */
    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun get() = provider
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context) = Future(instance)
    }
}
