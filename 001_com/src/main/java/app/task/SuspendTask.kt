package app.task

import org.koin.core.scope.Scope

/**
 * Two entry points: run takes no arguments, runWith is handed a Scope.
 */
interface SuspendTask {
    suspend fun run()
    suspend fun runWith(scope: Scope)
}
