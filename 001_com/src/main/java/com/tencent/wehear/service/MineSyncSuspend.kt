package com.tencent.wehear.service

import kotlinx.coroutines.CoroutineScope

// Runs the two user refresh steps of MineService one after the other
class MineSyncSuspend(private val mineService: MineService) : suspend (CoroutineScope) -> Unit {
    /**
     * refreshUserState starts only after refreshUserInfo returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        mineService.refreshUserInfo()
        mineService.refreshUserState()
    }
}
