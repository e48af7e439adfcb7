/*
 * Callable that, given a Koin scope, launches the experience-card send on the app-wide coroutine
 * scope and returns that Job.
 */
package app.member

import android.content.Context
import of.AppScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope

/**
 * 分享体验卡
 */
class ExperienceCardSendLambda(
    private val context: Context
) : (Scope) -> Job {

    override fun invoke(p1: Scope): Job {
        return AppScope.appScope.launch {
            p1.sendExperienceCardSuspend(context)
        }
    }

}
