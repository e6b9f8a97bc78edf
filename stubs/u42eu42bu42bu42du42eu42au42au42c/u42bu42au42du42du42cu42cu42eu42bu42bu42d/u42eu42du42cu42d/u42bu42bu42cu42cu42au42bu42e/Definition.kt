// Stand-in for the obfuscated Koin 2.0.1 definition types that app/FastAppModule.kt calls: the definition
// (built with qualifier, scope name and class), its builder and kind setters, the kind constants and the
// register options. Hands on to the served Koin BeanDefinition, Kind and Options (koin-core 2.0.1).
package u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42cu42d.u42bu42bu42cu42cu42au42bu42e

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/** The kind of a definition: Single or Factory. */
typealias u42eu42du42eu42d_2 = Kind

/** The register options (created at start, override). */
typealias u42bu42bu42cu42cu42au42bu42e_2 = Options

/** A definition of T, kept as Koin's own BeanDefinition. */
class u42bu42au42du42du42cu42cu42eu42bu42bu42d<T>(qualifier: Qualifier?, scopeName: Qualifier?, primaryType: KClass<*>) {
    val bean = BeanDefinition<T>(qualifier, scopeName, primaryType)

    /** Sets the builder that makes the instance. */
    fun ЭЪЭЫ(builder: DefinitionScope.() -> T) {
        // Parameters passed when the instance is resolved are dropped here, so the builder never
        // sees them, unlike Koin's own single and factory blocks, which receive them.
        bean.definition = { _: DefinitionParameters -> DefinitionScope(this).builder() }
    }

    /** Sets the kind. */
    fun ЭЬЮЮЫЪЬЮ(kind: Kind) {
        bean.kind = kind
    }
}

/** Receiver of a builder: resolves other definitions from the Koin scope. */
class DefinitionScope(val scope: Scope) {
    fun <R : Any> ЫЫЬЬЪЫЮ(clazz: KClass<R>, qualifier: Qualifier?, parameters: ParametersDefinition?): R =
        scope.get(clazz, qualifier, parameters)
}
