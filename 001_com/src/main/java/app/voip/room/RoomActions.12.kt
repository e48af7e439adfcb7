package app.voip.room

import app.getCurrentSession
import app.getLogger2
import app.collections.ModelEvent
import app.collections.SingleEntryMap
import app.collections.toImmutable
import app.datasource.requireDatabase
import app.datasource2.LocalFileCopier
import app.hear.jsontype.ModelTypes
import app.hear.jsontype.userType
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.WizardAction
import app.serialization.JsonCodec
import app.hear.store.TrackSketch
import app.util.PlatformUtils
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.weread.ds.hear.voip.room.CreateRoomResp
import com.tencent.weread.ds.hear.voip.room.RoomInviteReq
import com.tencent.weread.ds.hear.voip.room.RoomInviteUser
import com.tencent.weread.ds.hear.voip.room.RoomMemberWithUser
import com.tencent.weread.ds.remote.BooleanResponse
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

internal object RoomActions {
    suspend fun checkRecordDuration(minSeconds: Long) {
        val duration = getRecordDuration()
        getLogger2().info("RoomService", "checkRecordDuration: duration=${duration}, min=$minSeconds")
        // A duration equal to minSeconds passes.
        if (duration < minSeconds) {
            throw DataSourceException(20006, "record duration shorter than $minSeconds")
        }
    }

    /**
     * Stores each member's raw user JSON keyed by vid, and returns the decoded users in member
     * order.
     */
    suspend fun upsertUserAndGetVidArray(members: List<RoomMemberWithUser>): List<UserTO> {
        return members.map { data: RoomMemberWithUser ->
            JsonCodec.json.decodeFromJsonElement<UserTO>(data.user).also { user: UserTO ->
                val vid: Long = user.vid
                requireDatabase(coroutineContext).upsert(userType.byKey(vid.toString()), data.user.toString())
            }
        }.toImmutable()
    }

    suspend fun commandAnchorMute(vid: Long, mute: Boolean): Boolean {
        getLogger2().info("RoomService", "commandAnchorMute: vid=$vid, mute=$mute")
        // The result is unused; only the call is made, before the anchor check.
        getHostRoomId()
        if (!isInRoom(vid)) {
            getLogger2().warn("RoomService", "commandAnchorMute: this user is not anchor vid=$vid")
            return false
        }
        // 1 unmutes the anchor, 2 mutes it
        val command = if (!mute) 1 else 2
        setCommandStatus2(SingleEntryMap(vid, command))
        return true
    }

    suspend fun createAndEnterRoom(
        title: String,
        albumId: String,
        joinApprove: Boolean,
        remind: Boolean,
        inviterVids: Set<Long>,
        settings: RoomSettings,
    ): kotlinx.coroutines.CoroutineScope {
        getLogger2().info("RoomService", "createAndEnterRoom: start, title=$title, album=$albumId, private=$joinApprove, invite=${inviterVids.joinToString()}, remind=$remind, settings=$settings")
        // Rejected before any backend call, so no room is created.
        if (albumId.isEmpty()) {
            throw DataSourceException(10002, "albumId cannot be empty")
        }

        val createResp: CreateRoomResp = withContext(getCurrentSession().backendDispatcher) {
            DSRepositories.voip.createRoom(CreateRoomReq(title, albumId, joinApprove, remind))
        }
        getLogger2().info("RoomService", "createAndEnterRoom: create resp=$createResp, try to invite")

        val roomId: String = createResp.roomId
        // With no invitees, the room is entered without an invite request.
        if (inviterVids.isNotEmpty()) {
            // The invite uses the sync key one past the key returned by creation, so a created key
            // of 41 sends 42.
            val roomSyncKey: Long = createResp.backendSyncKey + 1
            val invites: List<RoomInviteUser> = (inviterVids.map { RoomInviteUser(it, 1) })
            val inviteReq = RoomInviteReq(roomId, roomSyncKey, invites)
            val inviteResp: BooleanResponse = withContext(getCurrentSession().backendDispatcher) {
                DSRepositories.voip.roomInvite(inviteReq)
            }
            getLogger2().info("RoomService", "createAndEnterRoom: room=$roomId, invite resp=$inviteResp, try to enter")
        }

        val coroutineScope = enterRoom(roomId, settings)
        // Sent only after enterRoom returns, so listeners hear of the room once it has been
        // entered.
        val modelUpdateEvent = ModelUpdateEvent(ModelTypes.roomType, WizardAction.create, ModelEvent(roomId), albumId = albumId)
        ReactNativeService.trySend(ModelUpdateEvent, modelUpdateEvent)
        return coroutineScope
    }

    suspend fun createHostContextIfNeed(
        albumId: String,
        roomId: String,
        userId: String,
        mode: RoomRole,
        hostRoomId: String,
        settings: RoomSettings,
    ): CoroutineRoomHost? {
        // Non-hosts get no track and no recording files.
        if (mode != RoomRole.host) {
            return null
        }

        val basePath = PlatformUtils.getDataSourcePath("room_record", roomId)
        val track = TrackSketch.insertTrack(albumId, userId, "", emptyList(), roomId, basePath.path)
        val audio = RoomSketch(track, LocalFileCopier(basePath, settings.partSize, true))

        // The track and recorder exist for every host; livePush only decides whether a host room
        // id is passed.
        if (!settings.livePush) {
            return CoroutineRoomHost(audio, null)
        }

        return CoroutineRoomHost(audio, hostRoomId)
    }

    fun createMemberInfo(member: RoomMemberWithUser, user: UserTO): MemberInfo {
        return MemberInfo(
            user,
            member.iLinkUserId,
            roleOf(member.roleType),
            member.commandStatus,
            member.appVersion,
            member.platform,
            member.isEnter,
            MemberStatusInfo(member.micStatus, member.speakStatus, member.networkStatus)
        )
    }

    /**
     * Pairs members and users by position, so users must be in the same order and at least as long
     * as members, or indexing throws.
     */
    fun buildMembers(members: List<RoomMemberWithUser>, users: List<UserTO>): List<InviteInfo> {
        return members.mapIndexed { index: Int, m: RoomMemberWithUser ->
            InviteInfo(users[index], m.iLinkUserId, m.isEnter)
        }.toImmutable()
    }

    fun mapUsersById(members: List<RoomMemberWithUser>): Map<String, UserTO> {
        // If two members share an iLinkUserId, the later one's user wins.
        return members.associateBy({ it.iLinkUserId }, {
            JsonCodec.json.decodeFromJsonElement<UserTO>(it.user)
        })
    }

}
