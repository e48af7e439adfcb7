/*
 * Waits delayMs, then, inside the login scope, refreshes member state as app-active and afterwards
 * restores purchases, in that order. SyncMemberInfoCoroutine passes this to launch as a block and
 * does not use the scope it receives.
 */
package app.member

import app.central.MemberRepository
import app.util2.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun syncMemberInfoAfterPay(delayMs: Long) {
                delay(delayMs)
                CommonUtils.runWithLoginScopeSuspend {
                    val repository = it.get<MemberRepository>()
                    // The refresh is awaited before restorePurchases starts.
                    repository.refreshMemberState(appActive = true)
                    repository.restorePurchases()
                }
            }

/** The sync above as a coroutine body, for launch(block = SyncMemberInfoCoroutine(delayMs)). */
class SyncMemberInfoCoroutine(private val delayMs: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = syncMemberInfoAfterPay(delayMs)
}
