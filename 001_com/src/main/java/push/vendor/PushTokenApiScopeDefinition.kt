package push.vendor

import org.koin.dsl.ScopeDSL

/**
 * Adds the token API as a scoped definition inside a scope DSL block.
 */
object PushTokenApiScopeDefinition : (ScopeDSL) -> Unit {
    override fun invoke(scope: ScopeDSL) {
        scope.scoped<PushTokenApi>(definition = PushTokenApiDefinition)
    }
}
