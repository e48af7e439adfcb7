package app.observer

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope

/**
 * Process-wide access to the Koin application started by the Application (kept by GlobalContext).
 * Reading it before Koin has been started throws IllegalStateException.
 */
object KoinHolder {

    val koinApplication: KoinApplication
        get() = GlobalContext.getKoinApplicationOrNull() ?: error("KoinApplication has not been started")

    val koin: Koin
        get() = koinApplication.koin

    fun get(): KoinApplication = koinApplication

    fun rootScope(): Scope = koin.scopeRegistry.rootScope
}
