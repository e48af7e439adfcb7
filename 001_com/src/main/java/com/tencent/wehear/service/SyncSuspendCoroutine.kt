/*
 * Coroutine body that ignores its scope argument and suspends on the account setting service's
 * verifyTeensPassword call.
 */
package com.tencent.wehear.service

import kotlinx.coroutines.CoroutineScope

class SyncSuspendCoroutine(private val service: MineService) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        service.accountSettingService.verifyTeensPassword()
    }
}
