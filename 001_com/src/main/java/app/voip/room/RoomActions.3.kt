package app.voip.room

import app.error.ErrorCodeProvider
import app.getLogger2
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlin.coroutines.coroutineContext

class RoomActions(
    private val api: VoipApi,
    private val service: RoomService,
) : Micbar by service {
    suspend fun loopRefreshData() {
        getLogger2().info("RoomService", "loopRefreshData: start")
        // Must run in a coroutine whose context carries CoroutineRoomInfo, or it throws
        // NotInRoomException.
        val info = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        val interval = info.roomSettings.refreshInterval
        while (info.waitingUntilJoin()) {
            try {
                // The delay comes first, so the first refresh runs one interval after the loop
                // starts.
                delay(interval)
                getLogger2().debug("RoomService", "loopRefreshData: try to refresh")
                refreshRoomInfo(withVoip = true)
                if (getRoomFlag()) {
                    reportRoomRecordDuration()
                }
            } catch (e: CancellationException) {
                getLogger2().warn("RoomService", "loopRefreshData: job canceled", e)
                return
            } catch (e: Throwable) {
                getLogger2().error(
                    tag = "RoomService",
                    message = "loopRefreshData: occur error during refresh",
                    throwable = e
                )
                if (e is ErrorCodeProvider) {
                    getLogger2().warn("RoomService", "loopRefreshData: occur error, msg=${e.message} code=${e.errorCode}")
                    // Only these codes end the loop. Other codes and errors without a code are
                    // logged, then retried after the next interval.
                    when (e.errorCode) {
                        -2840 -> {
                            getLogger2().warn("RoomService", "loopRefreshData: room destroyed")
                            info.sendLifecycleCode(RoomEventType.callEnd)
                            return
                        }
                        -2838,
                        -2837 -> {
                            getLogger2().warn("RoomService", "loopRefreshData: illegal room")
                            info.sendLifecycleCode(RoomEventType.illegal)
                            return
                        }
                        else -> {}
                    }
                }
            }
        }
        getLogger2().info("RoomService", "loopRefreshData: life cycle destroyed")
    }

    suspend fun loopRefreshMemberListData() {
        val info = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        val memberInfoChange = info.memberInfoChange
        getLogger2().info("RoomService", "loopRefreshMemberListData: loop refresh member list job start")
        while (info.waitingUntilJoin()) {
            // Signals listeners every 50 ms for as long as waitingUntilJoin() returns true.
            memberInfoChange.emit(Unit)
            delay(50)
        }
        getLogger2().info("RoomService", "loopRefreshMemberListData: loop refresh member list job end")
    }

}
