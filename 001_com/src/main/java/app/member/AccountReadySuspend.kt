/*
 * Refreshes member state (passing true), waits 100 ms, then fetches the repository from the scope
 * again and restores purchases.
 */
package app.member

import kotlinx.coroutines.delay
import org.koin.core.scope.Scope
import app.central.MemberRepository

internal suspend fun Scope.accountReadySuspend() {
    var memberService = get<MemberRepository>()
    memberService.refreshMemberState(true)
    delay(100)
    memberService = get<MemberRepository>()
    memberService.restorePurchases()
}
