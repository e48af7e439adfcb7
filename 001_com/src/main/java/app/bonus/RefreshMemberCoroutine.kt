/*
 * Forces a member state refresh through the scope's MemberRepository, then shows a completion
 * toast once the refresh returns.
 */
package app.bonus

import app.central.MemberRepository
import app.recorder.ToastUtil
import org.koin.core.scope.Scope

internal class RefreshMemberCoroutine(private val koinScope: Scope) {

    suspend fun run() {
        val memberRepo = koinScope.get<MemberRepository>()
        memberRepo.refreshMemberState(true)
        ToastUtil.show("刷新完成")
    }
}
