/*
 * Registers seven definitions as scoped on the given Koin scope DSL, so each instance lives as
 * long as one scope instance and is shared by every get within it.
 */
package app.di2

import org.koin.dsl.ScopeDSL

object ViewModelModule : Function1<ScopeDSL, Unit> {
    override fun invoke(koinScope: ScopeDSL) {
        koinScope.scoped(definition = TrackApiDefinition)
        koinScope.scoped(definition = AudioUrlApiDefinition)
        koinScope.scoped(definition = ScopedFeatureConfigApiDefinition)
        koinScope.scoped(definition = ScopedMineApiDefinition)
        koinScope.scoped(definition = ScopedUserProfileApiDefinition)
        koinScope.scoped(definition = FeatureApiProvider)
        koinScope.scoped(definition = ScopedApiProvider)
    }
}
