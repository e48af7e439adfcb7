package app.voip.room

import app.datasource.getUserId
import app.db.adapter.requireHearDatabase
import app.getCoroutineDispatchers
import app.getCurrentSession
import app.getLogger2
import app.hear.jsontype.TrackSketchType
import app.reactnative.wizard.ReactNativeService
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.proto.WhRecordRoom
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import com.tencent.weread.ds.hear.voip.room.MemberInfoId
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.ReportMemberInfoReq
import com.tencent.weread.ds.hear.voip.room.SimpleRoomMember
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Room operations that run against the room elements held in the current coroutine context.
 */
internal object RoomActions {
    /**
     * Reports the command status of every member to the server and, if [appendVoip] is set,
     * also sends it to the voip room.
     */
    suspend fun reportMemberList(
        appendVoip: Boolean = false,
    ): Boolean {
        getLogger2().info("RoomService", "reportMemberList: voip=$appendVoip")
        val hostRoomId = getHostRoomId()
        val roomInfo = getRoomInfo(coroutineContext)
        val members = getUserListFlow(coroutineContext).value
        val hostStatus = getMemberFlow(coroutineContext).value
        val status = getStatusFlow(coroutineContext).value
        // Set of invited ids for the membership check that picks the default status.
        val inviteUsers = HashSet<String>().also { ids ->
            status.inviteUser.forEach {
                ids.add(it.iLinkUserId)
            }
        }
        val statusMap = HashMap<String, HostMemberData>().also { map ->
            hostStatus.members.forEach {
                map[it.iLinkUserId] = it
            }
        }
        val simpleRoomMembers = ArrayList<SimpleRoomMember>(members.size)
        // members missing from the host status, pulled from the server below
        val invalidUserForJobs = HashSet<String>()
        members.forEach { info ->
            val status = statusMap[info.openId]
            when {
                status != null -> {
                    var commandStatus = status.commandStatus
                    // no status set yet: the creator and invited users get 1, everyone else 2
                    if (commandStatus == 0) {
                        commandStatus =
                            if (status.iLinkUserId == roomInfo.creatorILinkUserId || (status.iLinkUserId in inviteUsers)) {
                                1
                            } else {
                                2
                            }
                    }
                    SimpleRoomMember(status.user.vid, commandStatus)
                }

                // The creator may have no host status entry yet and still gets status 1.
                info.openId == roomInfo.creatorILinkUserId -> SimpleRoomMember(
                    roomInfo.creator.vid,
                    1
                )

                else -> {
                    getLogger2().info("RoomService", "reportMemberList: no such user in members $info")
                    invalidUserForJobs.add(info.openId)
                    null
                }
            }?.let {
                simpleRoomMembers.add(it)
            }
        }
        if (invalidUserForJobs.isNotEmpty()) {
            getLogger2().info(
                "RoomService",
                "reportMemberList: no enough user in members, try to pull ${invalidUserForJobs.joinToString()}"
            )
            refreshMemberInfo(invalidUserForJobs.map { openId ->
                MemberInfoId(iLinkUserId = openId)
            }).forEach {
                // Only ids that were asked for are added, so members already built above are not
                // added twice.
                if (it.iLinkUserId in invalidUserForJobs) {
                    simpleRoomMembers.add(
                        SimpleRoomMember(
                            it.appUserId,
                            when (it.roleType.simpleRoomRoleType.ordinal) {
                                // Depends on the declaration order of the role enum. Reordering
                                // its constants changes which roles get status 1.
                                0, 1 -> 1
                                else -> 2
                            }
                        )
                    )
                }
            }
        }
        if (appendVoip) {
            // Throwing here also skips the server report below.
            val voipService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
            val vm = WhRecordRoom.CommandStatus.newBuilder()
                .setHostSynckey(hostStatus.syncKey)
                .addAllMember(simpleRoomMembers.map {
                    WhRecordRoom.MemberCommandStatus.newBuilder()
                        .setUserVid(it.appUserId)
                        .setCommandStatus(it.commandStatus)
                        .build()
                }).build()
            val bytes = WhRecordRoom.Message.newBuilder()
                .setSender(getUserId(getCurrentSession()))
                .setType(2)
                .setContent(vm.toByteString())
                .build().toByteArray()
            // Checked right before sending. An exited room fails with 20004 instead of calling the
            // engine.
            if (voipService.isExited()) {
                getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                throw DataSourceException(20004, "room already exit")
            }
            getLogger2().info(
                "RoomService",
                "reportMemberList: to voip ret=${voipService.sdk.engine.SendCmdMsg(bytes, bytes.size)}"
            )
        }

        val req = ReportMemberInfoReq(simpleRoomMembers, hostRoomId, hostStatus.syncKey)
        // The server call runs on the io dispatcher, off the caller's thread.
        val resp = withContext(getCoroutineDispatchers().io) {
            getHearService().reportMemberInfo(req)
        }
        getLogger2().info("RoomService", "reportMemberList: to server resp=$resp")
        return resp.success
    }

    /**
     * Updates the room status with the current sync key and duration, and reports it
     * only when that update succeeds.
     */
    suspend fun reportRoomRecordDuration() {
        val room = coroutineContext[RoomContext] ?: throw NotInRoomException()
        val nowTime = System.nanoTime() / 1000000
        val roomInfo = room.roomInfo
        // Server time at entry plus the monotonic milliseconds since entry. For example, enterTime
        // 1000, now 4000 and serverTime 50000 give 53000.
        val serverStartTime = nowTime - roomInfo.enterTime + roomInfo.serverTime
        val duration = getAudioDuration()
        getLogger2().info("RoomService", "reportRoomRecordDuration: sync=$serverStartTime, duration=$duration")
        val status = coroutineContext[RoomHolder]?.roomStatus ?: throw NotInRoomException()
        val current = status.value
        // The sync key only moves forward. An equal or older value, or a failed compareAndSet
        // because another caller changed the status first, skips the report, so each advance is
        // reported once.
        val updated = if (serverStartTime <= current.syncKey) {
            false
        } else {
            status.compareAndSet(current, RoomStatus(serverStartTime, current.status, duration, current.inviteUser))
        }
        if (!updated) {
            getLogger2().info("RoomService", "reportRoomRecordDuration: already update, just ignored")
            return
        }
        val loggerVolume = (coroutineContext[RoomContext] ?: throw NotInRoomException()).loggerVolume
        try {
            try {
                reportLastRoomStatus(false)
                // The counter is reset only after a successful report. On failure it keeps its
                // value for the log and the error is rethrown.
                loggerVolume.set(0)
            } catch (e: Throwable) {
                getLogger2().error(
                    "RoomService",
                    "reportRoomRecordDuration: report failed, cnt=${loggerVolume.get()}",
                    e
                )
                throw e
            }
        } finally {
            (coroutineContext[RoomContext] ?: throw NotInRoomException()).updateState(0)
        }
    }

    suspend fun saveDraftIfNeed() {
        val message = hostState(coroutineContext).sendingMessage.value
        getLogger2().info("RoomService", "saveDraftIfNeed: start ${message.id}")
        // A failed refresh is only logged. The draft is saved from whatever room status is already
        // held.
        kotlin.runCatching {
            refreshRoomInfo(false)
        }.onFailure {
            getLogger2().error("RoomService", "saveDraftIfNeed: refresh room info failed", it)
        }
        val users =
            (coroutineContext[RoomHolder]?.roomStatus ?: throw NotInRoomException()).value.inviteUser
                .filter { it.isEnter }.map { it.user.vid }
        getLogger2().info("RoomService", "saveDraftIfNeed: try to update db, invite=${users.joinToString()}")
        val db = requireHearDatabase(coroutineContext)
        // Member rows and the failed status are written in one transaction. A zero row count means
        // no sketch row has this id, and then no event is sent.
        val sendFailed = db.transactionWithResult {
            val hasInvitedUsers = users.isNotEmpty()
            if (hasInvitedUsers) {
                db.localMembersQueries.insert(
                    users.map {
                        LocalMembers(
                            id = message.id,
                            member_uin = it,
                            is_index_member = false
                        )
                    }
                )
            }
            val res =
                db.trackSketchQueries.updateSendingStatus(
                    sendingStatus = MessageSendState.FAILED.value,
                    albumId = null,
                    updatedAt = now(),
                    id = message.id
                )
            if (res == 0L) {
                false
            } else {
                true
            }
        }
        if (!sendFailed) {
            getLogger2().warn(
                "RoomService",
                "saveDraftIfNeed: update sending status failed, may be wrong, " +
                        db.trackSketchQueries.selectById(message.id).executeAsOneOrNull()?.sendState
            )
            return
        }

        val companion = SendStateChangeEvent.Companion
        val event = SendStateChangeEvent(
            type = TrackSketchType.RECORD,
            state = -1,
            localId = message.id,
            albumId = message.albumId
        )
        try {
            // The catch covers only the launch call. An exception thrown by emit inside the new
            // coroutine does not reach it.
            ReactNativeService.scope.launch {
                ReactNativeService.emit("SendStateChange", event)
            }
        } catch (e: Throwable) {
            getLogger2().error("ReactNativeEventBridge", "sendEvent: failed $companion $event", e)
        }
    }

    suspend fun sendCountdownEvent(): Boolean {
        getHostRoomId()
        val customCommandEventData = CustomCommandEventData(4)
        val voipService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
        val ret = voipService.sendCustomEvent(customCommandEventData, null)
        getLogger2().info("RoomService", "sendCountdownEvent: ret=$ret")
        // The command is emitted locally only after the voip send reports success.
        if (ret) {
            val room = coroutineContext[RoomContext] ?: throw NotInRoomException()
            room.hostStatusChannel.emit(
                TargetedCustomCommand(
                    getUserId(getCurrentSession()),
                    customCommandEventData
                )
            )
        }
        return ret
    }

    suspend fun refreshRoomSendTime() {
        val status = (coroutineContext[RoomHolder]?.roomStatus ?: throw NotInRoomException()).value.status
        sendRoomStatusChangeEvent(status, null)
    }
}
