/*
 * Starts local audio once joining succeeds: it waits for the join, mutes the local member by
 * default, then starts pushing with the room's current audio parameters if the context host has a
 * liveId.
 */
package app.voip.room

import kotlinx.coroutines.CoroutineScope

internal class RoomAudioInitJob(
    private val scope: CoroutineScope,
    private val service: RoomScope
) {
    suspend fun run() {
        // 等待进入成功再开始初始化
        if (!service.coroutineRoomInfo.waitingUntilJoin()) {
            return
        }

        // 直播间默认状态是禁麦
        RoomActions.setSelfMemberActive(false)

        val host = scope.coroutineContext.requireHost

        // A null or empty liveId skips the push, leaving only the mute.
        if (!host.liveId.isNullOrEmpty()) {
            // 开启推流
            scope.coroutineContext.requireHost.startPush(
                scope = service,
                param = service.coroutineRoomInfo.audioParamState.value,
            )
        }
    }
}
