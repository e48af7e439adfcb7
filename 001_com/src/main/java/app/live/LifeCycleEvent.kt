/*
 * Passes a room lifecycle code to the `CoroutineRoomInfo` found in the coroutine context, unless
 * the room already reports `destroyed`. With no room info it throws `NotInRoomException`;
 * otherwise it returns true whether the code was sent or ignored.
 */
package app.live

import app.event.ActionBuilder
import app.logger
import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomEventType
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlin.coroutines.coroutineContext

internal class LifeCycleEvent(
    val lifecycleCode: RoomEventType
) : ActionBuilder() {

    override suspend fun execute(): Boolean {
        logger.error("VoipEventDomain", "execute: LifeCycleEvent $lifecycleCode")
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()

        // Once destroyed, later codes are dropped here rather than passed to `sendLifecycleCode`.
        if (roomInfo.currentLifecycle() == RoomEventType.destroyed) {
            logger.error("VoipEventDomain", "execute: already destroyed, just ignored $lifecycleCode")
            return true
        }

        roomInfo.sendLifecycleCode(lifecycleCode)

        return true
    }

    override fun toString() = "LifeCycleEvent(lifecycleCode=$lifecycleCode)"
}
