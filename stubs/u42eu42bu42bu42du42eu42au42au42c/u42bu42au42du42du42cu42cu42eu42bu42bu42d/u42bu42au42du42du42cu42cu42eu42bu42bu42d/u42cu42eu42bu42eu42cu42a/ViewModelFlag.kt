// Stand-in for the obfuscated Koin view-model flag that app/FastAppModule.kt calls on each view-model definition.
// Hands on to the served koin-androidx-viewmodel 2.0.1 (setIsViewModel), so getViewModel(KClass, ...) builds the
// instance through the ViewModelProvider.
package u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42cu42eu42bu42eu42cu42a

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42cu42d.u42bu42bu42cu42cu42au42bu42e.u42bu42au42du42du42cu42cu42eu42bu42bu42d

object u42eu42du42cu42d {
    @JvmStatic
    fun ЬЮЫЮЬЪ(definition: u42bu42au42du42du42cu42cu42eu42bu42bu42d<*>) {
        definition.bean.setIsViewModel()
    }
}
