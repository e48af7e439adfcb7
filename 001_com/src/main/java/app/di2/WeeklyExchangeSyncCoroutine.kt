/*
 * Syncs SyvoDex info through the app-scope MemberRepository, tagged "weeklyexchange" with
 * playingSongLimited set to true.
 */
package app.di2

import app.central.MemberRepository
import app.util2.CommonUtils
import com.tencent.wehear.service.MineService

suspend fun MineService.weeklyExchangeSyncCoroutine() {
    CommonUtils.getAppScope().get<MemberRepository>().syncSyvoDexInfo("weeklyexchange", playingSongLimited = true)
}
