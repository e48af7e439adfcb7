package app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import of.AppScope

/**
 * Where voice rooms are entered and left: lives as long as the app, off the main thread, and one
 * failing room task does not cancel the others; uncaught errors go to the app scope's log.
 */
private val voipScopeValue: CoroutineScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.Default + AppScope.exceptionHandler)
}

/** The voice rooms' scope, with the signed-in session's context (its client, database and user), which room work reads. */
fun voipScope(): CoroutineScope =
    getSessionOrNull()?.let { CoroutineScope(voipScopeValue.coroutineContext + it.flow) } ?: voipScopeValue
