package app.voip.room

import app.album.AlbumService
import app.appScope
import app.logger
import bridge.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.share.InviteAudienceImageGenerateReplacement
import com.tencent.weread.ds.hear.share.InviteAudienceImageGenerateRequest
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.RemoteRoomInfo
import event.LocalId
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import app.hear.jsontype.NamedJsonType
import app.datasource.getUserId
import share.QRCodeService

object RoomActions {
    /**
     * 退出房间。
     */
    suspend fun CoroutineScope.exitRoom(save: Boolean) {
        if (this !is RoomScope) {
            throw NotInRoomException()
        }
        logger().info("RoomService", "exitRoom: start, save=$save")
        // Runs exitRoomCoroutine in the room's own context and waits for it before exit() is
        // called.
        withContext(this.coroutineContext) {
            exitRoomCoroutine(save)
        }
        logger().info("RoomService", "exitRoom: execute end")
        exit()
        val voipService = this.voipService
        // 此处使用脱离了 RoomScope 的 CoroutineScope，这样在 RoomScope 退出后，delay 还在执行。
        val exitJob = appScope().launch {
            exitRoomDelayJob(voipService)
        }
        // If the voip job finishes while the delay job is still pending, the delay job is
        // cancelled. So it only runs to completion when the voip job takes longer.
        voipService.job.join()
        if (exitJob.isActive) {
            try {
                exitJob.cancel()
            } catch (e: Throwable) {
                logger().error("RoomService", "exitRoom: delay exit job cancel failed", e)
            }
        }
        // 通知前端房间已退出
        val event = ModelUpdateEvent(
            type = NamedJsonType.roomType,
            action = WizardAction.exit,
            localId = LocalId(getRoomId()),
            albumId = getRoomConfig().albumId,
        )
        // Sent only after the voip job has been joined.
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
        logger().info("RoomService", "exitRoom: end")
    }

    /**
     * 生成 [RoomMemberListData] 对象，表示房间的成员列表数据。
     */
    suspend fun generateRoomMemberListData(): RoomMemberListData {
        val audience = RoomRole.audience
        val selfId = coroutineContext.getUserId()
        val roomInfo = coroutineContext.getRoomInfo()
        val room = roomInfo.room
        val miniMemberMap = roomInfo.miniMemberInfo.memberMap
        val roleStatusInfo = coroutineContext.getRole().data
        val hostStatusInfo = coroutineContext.getHostMember().data
        val userMemberStatusInfoForGroupLive = coroutineContext.getUserMember().data
        val memberConfList = coroutineContext.getMemberConfList().data
        val voipService = coroutineContext.getVoipService()
        val roomSettings = roomInfo.roomSettings
        val lifecycle = roomInfo.lifecycle()
        var selfMember: RoomMemberBuilder? = null
        // 记录属于自己的成员
        val foundSelfMember = { member: RoomMemberBuilder ->
            if (member.user.vid == selfId) {
                selfMember = member
            }
        }

        // Sorting is stable, so members with equal keys keep their insertion order.
        val sortKey: (RoomMember) -> Int = if (roomSettings.orderBySupportAuthor) {
            { it.supportRank }
        } else {
            { it.role.ordinal }
        }

        // Insertion order is kept: host first, then invitees. Keys are iLinkUserId. An invitee
        // with the host's ID replaces the host entry in the same position.
        val speakerDataMap = LinkedHashMap<String, RoomMemberBuilder>()
        // 首先将主播作为成员构建出来
        val finalHostId = room.creatorILinkUserId
        RoomMemberBuilder(
            room.creator,
            finalHostId,
            RoomRole.host,
            isEnter = true,
            volume = 1,
            level = 1,
        ).let { foundSelfMember(it); speakerDataMap[finalHostId] = it }

        // 把受邀上麦的用户也放进去
        roleStatusInfo.inviteUser.forEach {
            val userId = it.iLinkUserId
            RoomMemberBuilder(
                it.user,
                userId,
                RoomRole.anchor,
                it.isEnter,
            ).let { foundSelfMember(it);speakerDataMap[userId] = it }
        }

        // 根据麦位状态更新已有成员，其余成员单独记录
        val userIdToHostMember = LinkedHashMap<String, RoomMemberBuilder>()
        hostStatusInfo.members.forEach {
            val userId = it.iLinkUserId
            val oldEntity = speakerDataMap[userId]
            // Members already on the speaker list only get volume and level updated. Anyone else
            // becomes an off-mic candidate.
            if (oldEntity != null) {
                oldEntity.volume = it.commandStatus
                oldEntity.level = it.statusInfo.status
            } else {
                RoomMemberBuilder(
                    it.user,
                    userId,
                    it.roleType,
                    isEnter = true,
                    it.commandStatus,
                    it.statusInfo.status
                ).let { foundSelfMember(it);userIdToHostMember[userId] = it }
            }
        }

        // 将自己的状态刷进去
        selfMember?.let {
            it.level = userMemberStatusInfoForGroupLive.status
        } ?: run {
            val selfUserId = room.iLinkUserId
            logger().warn("RoomService", "generateRoomMemberListData: no self member in host status, maybe wrong ${memberConfList.joinToString()}")
            userIdToHostMember[selfUserId] =
                RoomMemberBuilder(
                    roomInfo.user,
                    selfUserId,
                    audience,
                    true,
                    2,
                    userMemberStatusInfoForGroupLive.status
                )
        }

        // 自己是否在麦上
        val hasSelfSpeaker = room.iLinkUserId in speakerDataMap

        // Capacity is doubled to avoid rehashing while filling.
        val onMicUserIds = HashSet<String>(memberConfList.size * 2)
        memberConfList.forEach {
            val uId = it.openId // 用户 ID
            onMicUserIds.add(uId)
            // 处于 resume 状态或自己在麦上时，获取最新的音量
            if (lifecycle == RecordLifeCycle.resume || hasSelfSpeaker) {
                // Only the volume lookup is skipped here. The ID has already been recorded in
                // onMicUserIds.
                val member = speakerDataMap[uId] ?: return@forEach
                val memberId = it.memberId
                // After voip has exited, score is forced to 0 instead of querying the SDK.
                val volume = if (voipService.peekExited()) 0 else {
                    voipService.sdk.voiceSdk.GetVoiceActivity(memberId)
                }
                member.score = volume
            }
        }
        // 补充其余在房间内的用户
        miniMemberMap.forEach { (openId, miniMember) ->
            if (openId in userIdToHostMember ||
                (if (roomSettings.filterNotExitAnchor) openId in onMicUserIds else openId in speakerDataMap)
            ) return@forEach

            // With filterNotExitAnchor set, a speaker missing from the conf list is not skipped.
            // That speaker is listed off mic as audience instead.
            userIdToHostMember[openId] = RoomMemberBuilder(
                user = miniMember,
                iLinkUserId = openId,
                roleType = audience,
                isEnter = true,
                isLocalCreated = true,
            )
        }

        // With filterNotExitAnchor set, onMic keeps only users in the conf list. offMic always
        // excludes conf-list users and anyone absent from miniMemberMap.
        return RoomMemberListData(
            onMicUser = speakerDataMap
                .entries
                .asSequence()
                .map { (userId, member) ->
                    if (roomSettings.filterNotExitAnchor && userId !in onMicUserIds) null else member.build()
                }
                .filterNotNull()
                .sortedBy(sortKey)
                .toList(),
            offMicUser = userIdToHostMember
                .entries
                .asSequence()
                .map { it.value }
                .filter { it.iLinkUserId !in onMicUserIds && it.iLinkUserId in miniMemberMap }
                .map { it.build() }
                .sortedBy(sortKey)
                .toList(),
        )
    }

    /**
     * 根据录制文件的大小，返回音频的时长（毫秒）
     */
    suspend fun getAudioDuration(): Long {
        val path = coroutineContext.requireHost().recorder.recordFile.path()
        val param = coroutineContext.getAudioParam()
        val length = File(path).length()
        // Assumes 16-bit samples: bytes × 8 bits × 1000 / sampleRate / 16 / channels. For example,
        // 88200 bytes at 44100 Hz mono gives 1000 ms. Integer division truncates. An empty file
        // returns 0 before any division happens.
        return if (length == 0L) 0 else length * Byte.SIZE_BITS * 1000 / param.sampleRate / 16 / param.channels
    }

    /**
     * 远程接口，获取房间列表
     */
    suspend fun getRoomList(): List<RemoteRoomInfo> {
        val resp = RoomRemoteService.getRoomList()
        logger().info("RoomService", "getRoomList: $resp")
        return resp.roomList
    }

    /**
     * 生成小程序分享图片，返回图片地址。
     */
    suspend fun getShareImageUrlForMiniProgram(toFriend: Boolean): String {
        logger().info("RoomService", "getShareImageUrlForMiniProgram: toFriend=$toFriend")
        // Requires CoroutineRoomInfo in the context; otherwise NotInRoomException is thrown.
        val roomScope = coroutineContext[CoroutineRoomInfo]
            ?: throw NotInRoomException()
        val room = roomScope.room
        // 专辑信息
        val albumInfo = roomScope.albumInfo.value ?: run {
            AlbumService.syncGetAlbum(room.albumId)
        }
        // QR 图
        val qrCodeResult = roomScope.qrCodeResult.value
        val roomQrCodeResp = if (toFriend) {
            // 分享给朋友时不需要二维码
            null
        } else {
            // The QR code is fetched once and cached in roomScope. Friend shares never fetch it.
            if (qrCodeResult == null) {
                QRCodeService.getQrCode(roomIdOf(roomScope)).also {
                    roomScope.qrCodeResult.set(it)
                }.image
            } else {
                qrCodeResult.image
            }
        }

        val sceneType = if (toFriend) "wehear_live_share_friend" else "wehear_live_share_timeline"

        val roomMembers = roomScope.memberState.value
        val audience = roomMembers.offMicUser.size
        // Takes at most 5 speakers, and only those with non-empty nicks.
        val speakerKeys = roomMembers.onMicUser.asSequence().filter { it.nick.isNotEmpty() }.take(5)
            .map { it.userKey }
            .toList()
        // Keys are joined with no separator. For example, room r1, keys a and b, audience 3 give
        // "wehear_live_share_timeline_r1ab_3".
        val params = speakerKeys.joinToString(
            separator = "",
            prefix = "${sceneType}_${roomIdOf(roomScope)}",
            postfix = "_$audience"
        ) { it }
        logger().info("RoomService", "getShareImageUrlForMiniProgram: try to get avatar base64")
        // Avatars that convert to null are dropped, so this list can be shorter than speakerKeys.
        val avatarList = speakerKeys.asFlow()
            .map { it.toAvatarBase64() }
            .filterNotNull()
            .toList()
        // Friend shares send no size. Timeline shares request 750×904.
        val (width, height) = if (toFriend) null to null else 750 to 904
        val body = InviteAudienceImageGenerateRequest(
            sceneType = sceneType,
            scope = params,
            width = width,
            height = height,
            replacements = InviteAudienceImageGenerateReplacement(
                bookName = albumInfo.info.title,
                authorName = room.creator.name,
                audienceNum = audience,
                speakerAvatarList = AppJson.json.encodeToString(avatarList),
                coverAddr = roomQrCodeResp,
                roomName = room.title,
            )
        )
        logger().info("RoomService", "getShareImageUrlForMiniProgram: try to send generate request")
        val ret = QRCodeService.generateImage(body)
        logger().info("RoomService", "getShareImageUrlForMiniProgram: ret=$ret")
        return ret.url
    }
}
