/*
 * Syncs the weekly exchange info, then reads it back. It reports true only when an unowned item
 * that needs zero seconds grants exactly 1800 exchange seconds.
 */
package com.tencent.wehear.service

import extensions.registerAutoRead
import com.tencent.wehear.core.central.SyvoDexInfo
import org.koin.core.scope.Scope
import kotlin.coroutines.cancellation.CancellationException

suspend fun Scope.syvoDexCheck(onResult: (Boolean) -> Unit) {
    try {
        get<MineService>().payService.syncSyvoDexInfo(
            "weeklyexchange",
            playingSongLimited = true
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a timeout still stops the check. Other sync failures are
        // ignored, and the stored info is read anyway.
        throw e
    } catch (e: Throwable) {
    }
    val info = SyvoDexInfo()
    registerAutoRead(info, true)
    val item = info.items?.find {
        // 未解锁的，而且看需要的时间为0
        !it.alreadyHas && 0L == it.needSeconds
    }
    onResult(null != item && 1800L == item.exchangeSeconds)
}
