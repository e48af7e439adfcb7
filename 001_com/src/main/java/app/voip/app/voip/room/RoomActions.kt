package app.voip.room

import app.getCurrentSession
import app.getLogger2
import app.configuration.VoipDebugConfigItem
import app.datasource.CoroutinesEx
import app.datasource.requireUserId
import app.user.UserService
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.RoomDestroyedException
import ilink.ILinkService
import ilink.PlatformILinkNetworkService
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * enterRoom authorises iLink, enters the room, builds its members and scope, and starts its loops.
 */
object RoomActions {

    /**
     * Login freshness window in milliseconds: 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes.
     */
    private const val LAST_LOGIN_EXPIRE_TIME = 1000L * 60 * 30

    suspend fun enterRoom(
        roomId: String,
        settings: RoomSettings,
    ): CoroutineRoomContext {
        getLogger2().e(
            "RoomService",
            "enterRoom: room=$roomId, settings=$settings",
        )
        // The iLink login is only trusted while the network instance exists and the login is recent enough
        val inTime = if (ILinkService.networkInstance.handle != 0L) {
            // Elapsed time is measured on the monotonic nanoTime clock converted to ms, so
            // lastLoginTime must be on the same base. For example, a login at 1,000,000 and now at
            // 2,900,000 gives 1,900,000, which is past the window and forces re-auth.
            val loginInTime =
                System.nanoTime() / 1_000_000 - ILinkService.lastLoginTime.value < LAST_LOGIN_EXPIRE_TIME
            if (!loginInTime) {
                getLogger2().e(
                    "ILinkService",
                    "isNetworkInstanceCreatedOrLoginInTime: over time ${System.nanoTime() / 1_000_000 - ILinkService.lastLoginTime.value}",
                )
            }
            loginInTime
        } else {
            false
        }
        if (!inTime) {
            getLogger2().e("RoomService", "enterRoom: try to auth iLink first")
            // A null result means there is nothing to wait for. Otherwise the join blocks entry
            // until auth finishes, so the handle read below reflects the new instance.
            ILinkService.createNetworkInstance(true)?.also {
                getLogger2().e("RoomService", "enterRoom: try to auth iLink waiting")
                it.join()
            }
            getLogger2().e("RoomService", "enterRoom: try to auth iLink end")
        }

        val handle = ILinkService.networkInstance.handle
        getLogger2().e("ILinkService", "getInstanceIdent: handle=$handle")
        // A handle of 0 means no network instance. It yields a null ident, which is then rejected
        // with code 20011.
        val instanceIdent = if (handle == 0L) {
            null
        } else {
            PlatformILinkNetworkService.api.getInstanceIdent(handle).also {
                getLogger2().e("ILinkService", "getInstanceIdent: ident=$it")
            }
        }
        val ident = instanceIdent ?: throw DataSourceException(
            20011,
            "get ident failed",
        )
        getLogger2().e("RoomService", "enterRoom: room=$roomId, ident=$ident")

        // The request is wrapped in a lambda so it can be issued twice. The finally block reports
        // the cost even when the call throws.
        val onceEnterRoom = suspend {
            withContext(getCurrentSession().dispatcher) {
                val beginTime = System.nanoTime()
                try {
                    EnterRoomReq(
                        iLinkWid = getCurrentSession().withILink { currentWid() },
                        iLinkVid = getCurrentSession().withILink { currentVid() },
                        roomId = roomId,
                        userId = coroutineContext.requireUserId(),
                    ).invoke().checkBaseResp()
                } finally {
                    val duration = (System.nanoTime() - beginTime) / 1_000_000
                    getLogger2().e("RoomService", "enterRoom: enter room cost=$duration")
                    TimeReport.reportFirentTalkTime(TimeReport.SPECIFIC_ENTER_VOIP_ROOM, duration)
                }
            }
        }
        // The request is retried exactly once, and a second failure propagates to the caller.
        val enterResp = try {
            onceEnterRoom()
        } catch (t: Throwable) {
            getLogger2().logThrowable("RoomService", "enterRoom: failed at times ${0}", t)
            // Rethrows if this coroutine was cancelled, so a cancellation is never turned into a
            // retry.
            CoroutinesEx.checkCanceled()
            onceEnterRoom()
        }
        getLogger2().e("RoomService", "enterRoom: enter ok, resp=${enterResp}")
        val roomInfo = enterResp.roomInfo
        // Status 5 aborts entry with RoomDestroyedException before any room state is built.
        if (roomInfo.roomStatus == 5) {
            getLogger2().e(
                "RoomService",
                "enterRoom: room already destroyed, room=${roomId}",
            )
            throw RoomDestroyedException(roomInfo)
        }
        // These three fields feed RoomInfo directly, so entry fails with code 20003 if any is
        // missing.
        if (enterResp.roomToken == null ||
            enterResp.iLinkUserId == null ||
            enterResp.backendSyncKey == null
        ) {
            getLogger2().e("RoomService", "enterRoom: room info is invalid")
            throw DataSourceException(
                20003,
                "room(${roomId}) info invalid",
            )
        }

        val loginId = coroutineContext.requireUserId()
        val login = UserService.selectLoginUser()
        val creator = updateUserByRoomInfo(roomInfo)
        val forMembers = mutableListOf<HostMemberData>()
        var access: HostMemberData? = null
        // creator.members is read at the same index, so it must match roomInfo.members in length
        // and order. A shorter list throws.
        roomInfo.members.forEachIndexed { index, statusInfo ->
            createMemberInfo(
                user = statusInfo,
                userTo = creator.members[index],
            ).also {
                // If the login user's vid appears more than once, the last match is kept.
                if (it.user.vid == loginId) {
                    access = it
                }
                forMembers.add(it)
            }
        }
        val invitees = buildMembers(roomInfo.inviteUsers, creator.invitees)
        val role = RoomRole.get(enterResp.roleType)
        val title = roomInfo.title
        val isDebug = VoipDebugConfigItem.getValue()
        getLogger2().e(
            "RoomService",
            "enterRoom: 3 id=$roomId, title=$title, debug=$isDebug, resp=${enterResp}",
        )
        val roomInfoObj = RoomInfo(
            roomId = roomInfo.roomId,
            albumId = roomInfo.albumId,
            title = title, // 房间标题
            creator = creator.creator,
            createrILinkId = roomInfo.createUser.iLinkUserId,
            utcCreateTime = roomInfo.createTime, // 创建时间
            roomToken = enterResp.roomToken, // 房间token
            iLinkWid = enterResp.iLinkUserId, // iLinkUserId
            role = role, // 角色
            backendSyncKey = enterResp.backendSyncKey,
            isPrivate = roomInfo.isPrivate,
        )
        val roomStatusInfo = RoomStatusInfo(
            syncKey = roomInfo.roomSyncKey,
            roomStatus = roomInfo.roomStatus,
            recordDuration = roomInfo.recordDuration,
            invitees = invitees,
        )
        val hostStatusInfo = HostStatusInfo(
            syncKey = roomInfo.hostSyncKey,
            members = forMembers,
        )
        // This fallback status is used when the login user is not among the host members.
        val loginStatus = access?.statusInfo ?: MemberStatusInfo(
            Long.MIN_VALUE,
            1,
            false,
        )
        val displayApproximateCount = roomInfo.historyMembersCount
        val displaySubscribeCount = roomInfo.albumSubscribeCount
        val memberInfoMap = mapUsersById(roomInfo.miniMembers)
        val creatorMemberInfo = RoomMemberInfo(
            user = creator.creator,
            iLinkUserId = roomInfo.createUser.iLinkUserId,
            role = RoomRole.get(roomInfo.createUser.roleType),
            commandStatus = roomInfo.createUser.commandStatus,
            memberStatus = roomInfo.createUser.memberStatus,
            isUseIntercomChannel = true,
            packetCount = 0,
            isAudioDecoded = false,
        )
        val roomHost = createHostContextIfNeed(
            albumId = roomInfo.albumId,
            roomId = roomId,
            title = title,
            role = role,
            pushUrl = enterResp.pushUrl,
            settings = settings,
        )
        val roomContext = CoroutineRoomContext(
            roomInfo = roomInfoObj,
            settings = settings,
            roomStatusInfo = roomStatusInfo,
            hostStatusInfo = hostStatusInfo,
            loginMemberStatusInfo = loginStatus,
            displayApproximateCount = displayApproximateCount,
            displaySubscribeCount = displaySubscribeCount,
            currentUser = login,
            isDebug = isDebug,
            memberInfoMap = memberInfoMap,
            ident = ident,
            roomCreatorMember = creatorMemberInfo,
            roomHost = roomHost,
        )
        // The event loop is started only while the room scope is still active.
        if (roomContext.isActive) {
            roomContext.launch {
                startLoopVoipEventCoroutine(roomContext = roomContext)
            }
        }
        // The optional native init runs with the room's context before the join, so it is set up
        // first.
        settings.init?.also {
            getLogger2().e("RoomService", "enterRoom: native init start")
            it.invoke(roomContext.coroutineContext)
            getLogger2().e("RoomService", "enterRoom: native init end")
        }
        // The join runs inside the room's context, so cancelling the room also cancels the join.
        val joinResult = withContext(roomContext.coroutineContext) {
            joinRoomCoroutine(roomContext)
        }
        getLogger2().e(
            "RoomService",
            "enterRoom: join ans=${joinResult}",
        )
        // On a failed join only the event loop keeps running, and the context is still returned to
        // the caller.
        if (!joinResult) {
            roomContext.coroutineRoomInfo.sendLifecycleCode(RoomEventType.joinFailed)
        } else {
            roomContext.launch(CoroutineName("RoomLoopGetRecordData")) {
                roomRecordLoopJob(roomContext)
            }
            roomContext.launch(CoroutineName("RoomLoopRefreshData")) {
                roomRefreshDataJob()
            }
            roomContext.launch(CoroutineName("RoomLoopEmitMemberListData")) {
                roomMemberListGenJob()
            }
            roomContext.launch(CoroutineName("RoomLoopRefreshMemberListData")) {
                roomMemberListRefreshJob()
            }
            // The role is read back from the room context. If neither lookup finds room info,
            // NotInRoomException is thrown.
            val currentRole = (
                roomContext.coroutineRoomInfo
                    ?: roomContext.coroutineContext.coroutineRoomInfo
                    ?: throw NotInRoomException()
                ).roomInfo.role
            // Only Creater starts audio init and only Speaker starts self-mute. Every other role
            // gets neither.
            when (currentRole) {
                RoomRole.Creater -> {
                    roomContext.launch {
                        roomAudioInitJob(roomContext)
                    }
                    Unit
                }
                RoomRole.Speaker -> {
                    roomContext.launch {
                        roomSelfMuteJob(roomContext)
                    }
                }
                else -> Unit
            }
            roomContext.launch {
                roomModelUpdateJob(roomContext)
            }

            roomContext.launch {
                initQrCodeJob(roomContext = roomContext)
            }
        }
        return roomContext
    }

}
