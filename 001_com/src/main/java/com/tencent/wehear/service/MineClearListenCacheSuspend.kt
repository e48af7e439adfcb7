/*
 * Runs ClearListenCacheContinuation on MineService's cache service, through
 * concurrencyShare.joinPreviousOrRun under the key "clearListenCache".
 */
package com.tencent.wehear.service

import app.service.coroutine.ClearListenCacheContinuation
import kotlinx.coroutines.CoroutineScope

class MineClearListenCacheSuspend(private val mineService: MineService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val cacheService = mineService.cacheService
        cacheService.concurrencyShare.joinPreviousOrRun("clearListenCache") { ClearListenCacheContinuation(cacheService)() }
    }
}
