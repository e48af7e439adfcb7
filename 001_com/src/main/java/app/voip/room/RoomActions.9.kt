package app.voip.room

import app.getLogger
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import java.util.ArrayList
import kotlin.coroutines.coroutineContext

internal object RoomActions {
    /**
     * 设置当前房间状态
     */
    suspend fun sendRoomStatusChangeEvent(statusNext: Int, statusLast: Int?) {
        getLogger().info("RoomService", "sendRoomStatusChangeEvent: status=$statusNext, host=${isRoomHost()}")
        // 当前房间生命周期
        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // Status change 0 is sent for every status, even those that return below without a
        // lifecycle code.
        room.sendStatusChange(0)
        // 0, 4 and 5 all end the call; any other unlisted status sends no lifecycle code.
        val e = when (statusNext) {
            0 -> RecordLifeCycle.callEnd
            2 -> RecordLifeCycle.resume
            3 -> RecordLifeCycle.paused
            4 -> RecordLifeCycle.callEnd
            5 -> RecordLifeCycle.callEnd
            else -> return
        }
        val lifecycleNext = room.currentLifecycle()
        // Skipped only when the previous status is known, equal, and the lifecycle already matches
        // the target.
        if (statusLast != null && statusNext == statusLast && e == lifecycleNext) {
            getLogger().info(
                "RoomService",
                "sendRoomStatusChangeEvent: " +
                    "status not changed, just ignored, now=$statusNext, last=$statusLast, code=$lifecycleNext"
            )
            return
        }
        room.sendLifecycleCode(e)
    }

    /**
     * 收到房间命令更新的时候设置命令状态，并主动上报一下
     */
    suspend fun setCommandStatus(statusList: Map<Long, Int>) {
        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // 当前同步时间
        val sync = System.nanoTime() / 1000000 - room.roomInfo.enterTime + room.roomInfo.serverTime
        updateHostCommandStatus(sync, statusList)
        // Reported even when the command update was rejected as stale.
        reportMemberList(true)
    }

    /**
     * 设置发言状态
     */
    suspend fun setRecordEnabled(enabled: Boolean) {
        setRoomRecord(enabled, false)
    }

    /**
     * 设置当前房间状态和录音状态
     */
    suspend fun setRoomRecord(record: Boolean, isHost: Boolean) {
        getHostRoomId()
        getLogger().info("RoomService", "setRoomRecord: record=$record")

        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // 上报生命周期
        val code = if (record) RecordLifeCycle.resume
        else if (isHost) RecordLifeCycle.idle else RecordLifeCycle.paused
        room.sendLifecycleCode(code)
        // 设置暂停\恢复状态
        val status = if (!record) 3 else 2
        setRoomStatus(status)
        // 上报状态
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).sendStatusChange(0)
    }

    /**
     * 设置当前房间状态
     */
    suspend fun setRoomStatus(status: Int) {
        val hostRoomId: String = getHostRoomId()
        // 原子更新房间状态
        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // 当前同步时间
        val sync = System.nanoTime() / 1000000 - room.roomInfo.enterTime + room.roomInfo.serverTime
        val duration = getAudioDuration()
        getLogger().info(
            "RoomService",
            "setRoomStatus: room=$hostRoomId, " +
                "status=$status, sync=$sync, duration=$duration"
        )
        // Null means the update was rejected, so nothing is reported.
        val statusData = updateRoomStatusIfNewer(sync, status, duration)
        if (statusData == null) {
            getLogger().warn(
                "RoomService",
                "setRoomStatus: " +
                    "update failed, status=$status, sync=$sync, info=${(coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value}"
            )
        } else if (statusData.status == status && status != 5
            && sync - statusData.syncKey < 50
        ) {
            getLogger().warn(
                "RoomService",
                "setRoomStatus: " +
                    "status not changed and sync key inc in 100 ms, " +
                    "sync=$sync, last=$statusData, maybe wrong"
            )
        } else {
            // 主动上报状态
            try {
                // A failed report is only logged; the status already written stays.
                reportLastRoomStatus(true)
            } catch (e: Throwable) {
                getLogger().error("RoomService", "setRoomStatus: report failed", e)
            }
        }
    }


    /**
     * 设置成员工作状态
     */
    suspend fun setSelfMemberStatus(status: Int) {
        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // 当前同步时间
        val sync = System.nanoTime() / 1000000 - room.roomInfo.enterTime + room.roomInfo.serverTime
        getLogger().info("RoomService", "setSelfMemberStatus: sync=$sync, status=$status")
        updateMemberStatus(sync, status)
        // 设置完之后尝试上报
        reportLastMemberStatus(true)
        // 通知状态变化
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).sendStatusChange(1)
    }

    /**
     * 设置成员活跃状态
     */
    suspend fun setSelfMemberActive(active: Boolean) {
        // 2 is active, 1 inactive.
        setSelfMemberStatus(if (active) 2 else 1)
    }

    /********************************* 房间状态更新 *********************************/

    /**
     * 尝试用命令状态更新房间
     */
    suspend fun updateHostCommandStatus(
        syncKey: Long,
        statusMap: Map<Long, Int>
    ): Boolean {
        val holder = coroutineContext[RoomStateContext]?.value ?: throw NotInRoomException()
        // Retry until the snapshot this pass was built from is still current; a stale syncKey
        // returns false without writing.
        while (true) {
            val now = holder.value
            // Only strictly older keys are rejected, so an equal syncKey still overwrites command
            // statuses.
            val next = if (now.syncKey > syncKey) {
                // 如果更新的数据版本比现有的更旧则直接跳过
                getLogger().info(
                    "RoomService",
                    "updateHostCommendStatus: invalid hist " +
                        "now=${holder.value}, update=$syncKey"
                )
                null
            } else {
                val members = ArrayList<HostMemberData>(now.members.size)
                now.members.forEach {
                    // Members absent from the map keep their command status; map entries for users
                    // not in the list are ignored.
                    val status = statusMap[it.user.userId]
                    members += if (status != null) {
                        it.copy(commandStatus = status)
                    } else {
                        it
                    }
                }
                HostStatusInfo(syncKey, members)
            }
            if (next == null) return false
            if (holder.compareAndSet(now, next)) {
                return true
            }
        }
    }

    /**
     * 更新主持状态
     */
    internal suspend fun updateHostMemberStatus(userId: Long, syncKey: Long, status: Int) {
        val holder = coroutineContext[RoomStateContext]?.value ?: throw NotInRoomException()
        while (true) {
            val now = holder.value

            var hasChanged = false
            val newMembers = ArrayList<HostMemberData>(now.members.size)
            now.members.forEach {
                // Only a strictly newer key changes a member, so a duplicate or older update also
                // ends in the "no such member" warning and no write.
                if (it.user.userId == userId && it.statusInfo.syncKey < syncKey) {
                    hasChanged = true
                    newMembers += it.copy(
                        statusInfo = MemberStatusInfo(syncKey, status, it.statusInfo.isNotify)
                    )
                } else {
                    newMembers += it
                }
            }

            val next = if (hasChanged) {
                // The room-level syncKey is kept; only the member's own status carries the new
                // key.
                HostStatusInfo(now.syncKey, newMembers)
            } else {
                getLogger().warn("RoomService", "updateHostMemberStatus: no such member, may be wrong $userId")
                null
            }

            if (next == null) return
            if (holder.compareAndSet(now, next)) break
        }
        getLogger().info("RoomService", "updateHostMemberStatus: update ok and try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.emit(Unit)
    }
}
