/*
 * After 3 s, starts the account-ready refresh in the fragment's lifecycleScope if the fragment is
 * still added; launchWhenStarted defers it until the lifecycle reaches STARTED.
 */
package app.member

import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.business.member.MemberFragment
import app.cache.withKoinScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun MemberFragment.delayedRefreshSuspend() {
        delay(3000)
        if (isAdded) {
            lifecycleScope.launchWhenStarted(AccountReadyLauncherSuspend)
        }
}

val AccountReadyLauncherSuspend: suspend CoroutineScope.() -> Unit = {
    withKoinScope { accountReadySuspend() }
}
