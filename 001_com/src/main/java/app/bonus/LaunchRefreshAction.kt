/*
 * Starts RefreshMemberCoroutine for the given Koin scope in the app-wide coroutine scope and
 * returns its Job to the caller.
 */
package app.bonus

import of.AppScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope

internal object LaunchRefreshAction : Function1<Scope, Job> {

    override fun invoke(koinScope: Scope): Job {
        return AppScope.appScope.launch { RefreshMemberCoroutine(koinScope).run() }
    }
}
