// Stand-in for the obfuscated Koin 2.0.1 module DSL that app/FastAppModule.kt calls (the "module" function and
// its "register" member). Hands on to the served Koin (io.insert-koin koin-core 2.0.1): the result is a real
// org.koin.core.module.Module, so startKoin { modules(appModule) } loads it.
package u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42eu42d

import org.koin.core.definition.Options
import org.koin.core.module.Module
import u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42cu42d.u42bu42bu42cu42cu42au42bu42e.u42bu42au42du42du42cu42cu42eu42bu42bu42d

/** The module: runs the declarations on a fresh Koin module and returns it. */
fun ЫЪЭЭЬЬЮЫЫЭ(declarations: ModuleDeclarations.() -> Unit): Module {
    // Both flags are fixed to false, where Koin's module function lets the caller set
    // created-at-start and override.
    val module = Module(false, false)
    ModuleDeclarations(module).declarations()
    return module
}

/** Receiver of the module block. */
class ModuleDeclarations(val module: Module) {
    /** Register: adds the definition to the module with the given options. */
    fun <T> ЬЮЫЮЬЪ(definition: u42bu42au42du42du42cu42cu42eu42bu42bu42d<T>, options: Options) {
        module.declareDefinition(definition.bean, options)
    }
}
