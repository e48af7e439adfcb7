/*
 * Launches MineSyncSuspend in the current session, and does nothing when getSessionOrNull gives
 * null.
 */
package com.tencent.wehear.service

import app.getSessionOrNull
import kotlinx.coroutines.launch

class MineSyncLaunchLambda(private val mineService: MineService) : () -> Unit {
    override fun invoke() {
        getSessionOrNull()?.launch(block = MineSyncSuspend(mineService))
    }
}
