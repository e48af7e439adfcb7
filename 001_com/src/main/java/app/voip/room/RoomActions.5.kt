package app.voip.room

import app.datasource.checkCanceled
import app.datasource.getUserId
import app.getCurrentSession
import app.getLogger2
import app.requireLoginSession
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.RoomNotifyReq
import com.tencent.weread.ds.remote.BooleanResponse
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import member.withStatusInfo
import state.MutableState
import app.collections.SingleElementSet

object RoomActions {
    suspend fun isInRoom(vid: Long?): Boolean {
        val role = if (vid != null) {
            // 如果传入了非null的vid，则根据vid查找成员
            val roomState = coroutineContext[HostStateElement]?.state ?: throw NotInRoomException()
            val statusInfo = roomState.value
            val memberInRoom = statusInfo.members.find { it.user.vid == vid }
            // A vid not found among members gets unknown and falls through to the invite check.
            memberInRoom?.roleType ?: RoomRole.unknown
        } else {
            // 如果vid为null，则使用当前用户的角色类型
            val room = coroutineContext[RoomElement] ?: throw NotInRoomException()
            room.info.role
        }

        // 如果用户是主播，直接返回成功
        if (role == RoomRole.anchor) {
            return true
        }

        // 否则，检查是否在已邀请的用户列表中
        val targetUserId = vid ?: requireLoginSession().getUserId()
        val roomStatus = coroutineContext[RoomStatusElement]?.roomStatus ?: throw NotInRoomException()
        val originatorInfo = roomStatus.value
        return originatorInfo.inviteUser.any { it.user.vid == targetUserId }
    }

    suspend fun getRoomFlag(): Boolean {
        val roomInfo = coroutineContext[RoomElement] ?: throw NotInRoomException()
        return roomInfo.info.flag
    }

    suspend fun killRoomAnyway(scope: CoroutineScope) {
        getLogger2().warn("RoomService", "killRoomAnyway: maybe wrong")
        try {
            exitRoom(scope, false)
            return
        } catch (e: Throwable) {
            getLogger2().error("RoomService", "killRoomScope: first try failed, try to close violent", e)
        }
        // Only reached when exitRoom threw. The clock is null for scopes that are not a RoomScope.
        val clock = (scope as? RoomScope)?.roomClock
        clock?.release()
        val room = scope.coroutineContext.job
        room.cancelAndJoin()
        // Waits 5 s after the job has finished before asking the clock to exit.
        delay(5000)
        clock?.exitIfNeed()
    }

    /**
     * Retried until the compare-and-set succeeds, so a concurrent writer's update is merged rather
     * than overwritten. Returns null when nothing changed, otherwise the state that was replaced.
     */
    suspend fun mergeAndUpdateHostStatus(hostState: MutableState<HostStatusInfo>, serverStatus: HostStatusInfo): HostStatusInfo? {
        while(true) {
            val oldStatus = hostState.value
            var isChange = false
            val oldMap = HashMap<Long, HostMemberData>()
            for (member in oldStatus.members) {
                oldMap[member.user.vid] = member
            }
            for (member in serverStatus.members) {
                val old = oldMap[member.user.vid]
                if (old == null) {
                    oldMap[member.user.vid] = member
                    isChange = true
                } else if (old.statusInfo.version < member.statusInfo.version) {
                    oldMap[member.user.vid] = old.withStatusInfo(member.statusInfo)
                    isChange = true
                }
            }
            // 如果伺服器的版本号更新，说明服务器有一个更大的状态，用服务器的替换
            var lastVerOld = oldStatus.syncKey
            if (serverStatus.syncKey > lastVerOld) {
                for (member in serverStatus.members) {
                    val old = oldMap[member.user.vid]
                    if (old == null) {
                        oldMap[member.user.vid] = member
                    } else {
                        // On a newer syncKey, the server's member data wins but keeps the status
                        // chosen above, so a status version never goes backwards. Members missing
                        // from the server list are kept.
                        oldMap[member.user.vid] = member.withStatusInfo(old.statusInfo)
                    }
                }
                lastVerOld = serverStatus.syncKey
                isChange = true
            }
            if (!isChange) {
                return null
            }
            // The list follows HashMap order, not the order of either input.
            val newList = ArrayList<HostMemberData>(oldMap.values)
            val newStatusList = HostStatusInfo(lastVerOld, newList)
            if (hostState.compareAndSet(oldStatus, newStatusList)) {
                // 更新成功后通知刷新成员列表
                getLogger2().e("RoomService", "mergeAndUpdateHostStatus: update ok and try to refresh member list")
                val room = coroutineContext[RoomElement] ?: throw NotInRoomException()
                room.mediaChannel.send(Unit)
                return oldStatus
            }
        }
    }

    suspend fun notify(): Boolean {
        val roomId = getRoomId(coroutineContext)
        val statusInfo = getStatusFlow(coroutineContext)
        if (statusInfo.value.isNotify) {
            getLogger2().e("RoomService", "notify: already notified")
            return true
        }
        val sync = getElapsedMillis(coroutineContext)
        getLogger2().e("RoomService", "notify: room=$roomId, sync=$sync")
        val req = RoomNotifyReq(roomId, sync)
        val resp: BooleanResponse = withContext(getCurrentSession().dispatcher()) { requestRoomNotify(req) }
        getLogger2().e("RoomService", "notify: resp=$resp")
        if (!resp.success) {
            return false
        }
        // 设置状态为已通知。由于可能和其他线程发生竞争，所以用CAS操作
        while (true) {
            val old = statusInfo.value
            // isNotify is set only if this sync is newer than the stored syncKey. Either way, the
            // status change is still sent below.
            val new = if (sync > old.syncKey) MemberStatusInfo(sync, old.status, true) else null
            if (new != null && !statusInfo.compareAndSet(old, new)) {
                // 尝试更新，失败则重来
                continue
            }
            // 无需更新或更新成功，通知房间状态变化
            val roomRef = coroutineContext[RoomElement] ?: throw NotInRoomException()
            roomRef.sendStatusChange(1)
            break
        }
        return true
    }

    internal suspend fun onAcceptInviteAnchor(vid: Long) {
        getLogger2().e("RoomService", "onAcceptInviteAnchor: vid=$vid")
        getHostRoomId()
        try {
            // One attempt whose failure is logged and checked for cancellation, then a final
            // attempt below. That makes at most two tries, and the last failure is only logged.
            repeat(1) {
                try {
                    actualInviteAnchor(SingleElementSet(vid), null)
                    return
                } catch (e: Throwable) {
                    getLogger2().error("RoomService", "onAcceptInviteAnchor: invite failed, vid=$vid times=$it", e)
                    checkCanceled()
                }
            }
            actualInviteAnchor(SingleElementSet(vid), null)
        } catch (e: Throwable) {
            getLogger2().error("RoomService", "onAcceptInviteAnchor: invite failed, vid=$vid", e)
        }
    }
}
