/*
 * Callback that launches MineSyncSuspend for the service on the session scope from
 * getSessionOrNull, and does nothing when there is no session.
 */
package com.tencent.wehear.service

import app.getSessionOrNull
import kotlinx.coroutines.launch

class MineServiceStartLambda(private val service: MineService) : () -> Unit {

    override fun invoke() {
        val sessionOrNull = getSessionOrNull()
        if (sessionOrNull != null) {
            sessionOrNull.launch(block = MineSyncSuspend(service))
        }
    }
}
