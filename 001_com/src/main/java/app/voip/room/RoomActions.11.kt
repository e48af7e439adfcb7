package app.voip.room

import app.getLogger2
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import com.tencent.weread.ds.hear.voip.room.NotHostException
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.RemoteRoomInfo
import com.tencent.weread.ds.hear.voip.room.RoomMemberWithUser
import app.jsonmodel.AppJson
import keys.StorageKeys
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.json.decodeFromJsonElement
import storage.requireDatabase

object RoomActions {
    suspend fun updateRoomStatus(
        syncKey: Long,
        status: Int,
        duration: Long,
        invite: List<RoomMemberWithUser>
    ): Boolean {
        val thiz = kotlin.coroutines.coroutineContext
        val state = thiz[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()
        val jsonArr = upsertUserAndGetVidArray(invite)
        getLogger2().debug(
            "RoomService",
            "updateRoomStatus: " +
                "sync=$syncKey, " +
                "invite=${invite.map { it.user["vid"] }.joinToString()}, " +
                "vid=${jsonArr.map { it.vid }.joinToString()}"
        )
        val newStatus = RoomStatusInfo(
            syncKey = syncKey,
            status = status,
            duration = duration,
            inviteUser = buildMembers(invite, jsonArr)
        )
        var oldStatus: RoomStatusInfo? = null
        // Compare-and-set retry loop: if another coroutine changes state between the read and
        // compareAndSet, it re-reads and recomputes. It exits with oldStatus still null when there
        // is nothing to write.
        while (true) {
            val currentStatus = state.value
            // A strictly newer syncKey replaces the whole status, invite list included. An equal
            // or older syncKey never changes syncKey, status or duration; it can only merge invite
            // members. For example, current 5 and incoming 5 means a merge.
            val targeStatus = if (currentStatus.syncKey < newStatus.syncKey) {
                // 新内容状态更新
                newStatus
            } else if (currentStatus.inviteUser.isNotEmpty() || newStatus.inviteUser.isNotEmpty()) {
                // 同步号不新：合并邀请成员，已进入的优先
                val vid2user = HashMap<Long, InviteMemberData>()
                for (m in currentStatus.inviteUser) {
                    vid2user[m.iLinkUserId] = m
                }
                var hasUpdate = false
                for (m in newStatus.inviteUser) {
                    val old = vid2user[m.iLinkUserId]
                    // A member is added if unknown, or replaced only when the old entry has not
                    // entered and the new one has. An entered member is never downgraded to
                    // not-entered.
                    if (old == null || (!old.isEnter && m.isEnter)) {
                        vid2user[m.iLinkUserId] = m
                        hasUpdate = true
                    }
                }
                // Returning null when nothing was added means no write happens, and the call
                // returns false.
                if (hasUpdate) {
                    RoomStatusInfo(
                        currentStatus.syncKey,
                        currentStatus.status,
                        currentStatus.duration,
                        ArrayList(vid2user.values)
                    )
                } else {
                    null
                }
            } else {
                null
            }
            if (targeStatus == null) {
                break
            }
            if (state.compareAndSet(currentStatus, targeStatus)) {
                oldStatus = currentStatus
                break
            }
        }
        if (oldStatus == null) {
            getLogger2().info(
                "RoomService",
                "updateRoomStatus: invalid room now=${state.value}, update=$newStatus"
            )
            return false
        } else {
            getLogger2().info("RoomService", "updateRoomStatus: updated, from old=$oldStatus to new=${state.value}")
            // The change event fires only after a successful swap, passing the new status and the
            // status it replaced.
            sendRoomStatusChangeEvent(status, oldStatus.status)
            return true
        }
    }

    /**
     * 更新房间最新状态，如果是新状态，返回老状态
     */
    internal suspend fun updateRoomStatusIfNewer(
        syncKey: Long,
        status: Int,
        duration: Long
    ): RoomStatusInfo? {
        val thiz = kotlin.coroutines.coroutineContext
        val state = thiz[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()
        var oldStatus: RoomStatusInfo? = null
        while (true) {
            val currentStatus = state.value
            // An equal syncKey is rejected too, so a repeated delivery of the same sync leaves
            // state untouched and returns null.
            if (currentStatus.syncKey >= syncKey) {
                getLogger2().info(
                    "RoomService",
                    "updateRoomStatus: invalid room now=${state.value}, update=$syncKey"
                )
                break
            }
            val newStatus = RoomStatusInfo(
                syncKey,
                status,
                duration,
                currentStatus.inviteUser
            )
            if (state.compareAndSet(currentStatus, newStatus)) {
                oldStatus = currentStatus
                break
            }
        }
        if (oldStatus == null) {
            return null
        } else {
            sendRoomStatusChangeEvent(status, oldStatus.status)
            return oldStatus
        }
    }


    suspend fun answerInvite(answer: Boolean): Boolean {
        if (getRoomFlag()) {
            // 自己同意拒绝？
            getLogger2().warn("RoomService", "answerInvite: answer yourself? maybe something wrong")
            return true
        }
        val thiz = kotlin.coroutines.coroutineContext
        val room = thiz[CoroutineRoomInfo] ?: throw NotInRoomException()
        // getAndSet takes the pending set and clears it in one step, so a concurrent call gets an
        // empty set and does not answer the same uids again.
        val toAnswer = room.joinedUids.getAndSet(emptySet())
        getLogger2().info("RoomService", "answerInvite: to answer=${toAnswer.joinToString()}")
        if (toAnswer.isEmpty()) {
            // 不需要回复？
            getLogger2().info("RoomService", "answerInvite: to answer is empty, just ignored")
            return true
        }
        val service = thiz[CoroutineVoipService] ?: throw NotInRoomException()
        if (service.isExited()) {
            getLogger2().warn("RoomService", "answerInvite: voip is already exit, maybe wrong")
            return false
        }
        var needNotifysuccess = true
        // When 1L is not among the uids being answered, it gets one extra command carrying the
        // whole set, before the per-uid sends.
        if (!toAnswer.contains(1L)) {
            // 主持人不在待回复列表中时，先回复主持人
            val ret = service.data.sendCustomCommand(
                CustomCommandEventData(type = 7, accept = answer, vidSet = toAnswer.toSet()),
                1L
            )
            getLogger2().info("RoomService", "answerInvite: answer to host, ret=$ret, accept=$answer")
            // The result is true only if every send returned 0. A failed send does not stop the
            // remaining sends.
            needNotifysuccess = needNotifysuccess && ret == 0
        }
        for (vid in toAnswer) {
            val ret = service.data.sendCustomCommand(
                CustomCommandEventData(
                    type = 7,
                    accept = answer
                ), vid
            )
            getLogger2().info("RoomService", "answerInvite: answer to vid=$vid, ret=$ret, accept=$answer")
            needNotifysuccess = needNotifysuccess && ret == 0
        }
        return needNotifysuccess
    }

    /**
     * 更新己方状态，给出一个周围成员的状态
     */
    suspend fun updateSelfStatusIfNeed(
        members: List<RoomMemberWithUser>,
        force: Boolean
    ) {
        val thiz = kotlin.coroutines.coroutineContext
        val vid = (thiz[CoroutineRoomInfo] ?: throw NotInRoomException()).roomInfo.iLinkUserId
        val self = members.asSequence().firstOrNull { it.iLinkUserId == vid }
        if (self == null) {
            getLogger2().info("RoomService", "updateSelfStatusIfNeed: no self, may be wrong")
            // 尝试一把 上报
            try {
                reportLastMemberStatus(force)
            } catch (e: Throwable) {
                getLogger2().error("RoomService", "updateSelfStatusIfNeed: report failed", e)
            }
            return
        }
        if (updateMemberStatus(self.memberSyncKey, self.memberStatus)) {
            getLogger2().info(
                "RoomService",
                "updateSelfStatusIfNeed: self status updated sync=${self.memberSyncKey}, status=${self.memberStatus}"
            )
        } else {
            // 老状态/相同的状态，检查自身是否当前房间最新
            val currentSync = (thiz[MemberStateContext]?.state ?: throw NotInRoomException())
                .value
                .syncKey
            // Re-report only when the remote copy is older than local state. An equal or newer
            // remote copy needs nothing.
            if (self.memberSyncKey < currentSync) {
                // 上报本地最新状态
                getLogger2().info("RoomService", "updateSelfStatusIfNeed: try to report, remote=${self.memberSyncKey}, now=$currentSync")
                try {
                    reportLastMemberStatus(force)
                } catch (e: Throwable) {
                    getLogger2().error("RoomService", "updateSelfStatusIfNeed: report new failed", e)
                }
            }
        }
    }

    suspend fun getHostRoomId(): String {
        val thiz = kotlin.coroutines.coroutineContext
        val room = thiz[CoroutineRoomInfo] ?: throw NotInRoomException()
        val roomId = room.roomInfo.roomId
        // Callers that are not the host get NotHostException carrying the room id.
        if (!room.roomInfo.isHost) {
            throw NotHostException(roomId)
        }
        return roomId
    }

    suspend fun updateUserByRoomInfo(roomInfo: RemoteRoomInfo): RoomMemberList {
        val createUser =
            AppJson.defaultJson.decodeFromJsonElement<UserTO>(roomInfo.createUser.user)
        // The creator's raw JSON is stored under a key built from its vid.
        coroutineContext.requireDatabase()
            .put(StorageKeys.user(createUser.vid.toString()), roomInfo.createUser.user.toString())

        val inviteUser = upsertUserAndGetVidArray(roomInfo.inviteUsers)
        val members =
            upsertUserAndGetVidArray(roomInfo.members)
        return RoomMemberList(createUser, inviteUser, members)
    }
}
