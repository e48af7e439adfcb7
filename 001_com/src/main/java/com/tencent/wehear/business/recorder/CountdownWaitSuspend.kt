/*
 * Suspends until waitingUntilJoin returns on the room that requireRoom takes from the current
 * coroutine context.
 */
package com.tencent.wehear.business.recorder

import app.voip.room.requireRoom
import kotlin.coroutines.coroutineContext

suspend fun RemoteRecorderFragment.CountdownWaitSuspend() {
    coroutineContext.requireRoom().waitingUntilJoin()
}
