/*
 * Mutes the local member after the room join succeeds; nothing happens if the join wait fails.
 */
package app.voip.room

import app.getLogger2

// 设置当前用户禁麦
internal class RoomSelfMuteJob(
    private val service: RoomScope
) {
    suspend fun run() {
        // 等待进入成功再开始初始化
        if (!service.coroutineRoomInfo.waitingUntilJoin()) {
            return
        }
        try {
            RoomActions.setSelfMemberActive(false)
        } catch (err: Throwable) {
            getLogger2().error("RoomService", "launchInitJob: set audience self mute failed", err)
        }
    }
}
