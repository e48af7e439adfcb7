package app.voip.room

import app.datasource2.DataSourceData
import app.datasource.launchIfNeeded
import app.datasource.requireUserId
import app.db.adapter.HearDbUtils
import app.getDispatchers
import app.getLogger2
import app.jsonmodel.AppJson
import app.live.AudioParamChangeEvent
import app.live.CommandStatusChangeEvent
import app.live.CustomCommandEvent
import app.live.LifeCycleEvent
import app.live.MemberListChangeEvent
import app.live.MemberStatusChangeEvent
import app.live.RoomStatusChangeEvent
import app.requireLoginSession
import app.track.AudioParamTransaction
import app.util.closeQuietly
import com.google.protobuf.InvalidProtocolBufferException
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.proto.WhRecordRoom
import com.tencent.weread.ds.hear.voip.room.AudioParam
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import com.tencent.weread.ds.hear.voip.room.GetMemberInfoReq
import com.tencent.weread.ds.hear.voip.room.MemberInfoId
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.RoomMemberWithUser
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import wxvoipsdk.Wxconfsdk

object RoomActions {

    suspend fun onVoipEventReceived(event: VoipConfEvent): Boolean {
        val roomEvent = when (event.eventCode) {
            2, 4 -> LifeCycleEvent(RoomEventType.joinFailed)
            28 -> decodeVoipCustomEvent(event.data?.bytes)
            23, 24, 26 -> LifeCycleEvent(RoomEventType.talkFailed)
            22 -> decodeVoipDeviceParam(event.data?.bytes)
            20 -> decodeVoipParticipantList(event.data?.bytes)
            25 -> LifeCycleEvent(RoomEventType.callEnd)
            else -> null
        } ?: return false
        getLogger2().debug("RoomService", "onVoipEventReceived: $event, $roomEvent")
        return roomEvent.execute()
    }

    private fun decodeVoipParticipantList(bytes: ByteArray?): MemberListChangeEvent? {
        if (bytes == null) return null
        val memberList = Wxconfsdk.ConfMemberList.parseFrom(bytes).memberListList ?: return null
        return MemberListChangeEvent(memberList.map { member -> Participant(member.memberid, member.openid) })
    }

    private fun decodeVoipDeviceParam(bytes: ByteArray?): AudioParamChangeEvent? {
        if (bytes == null) return null
        val audioParam = Wxconfsdk.ConfDeviceParam.parseFrom(bytes).audioParam ?: return null
        return AudioParamChangeEvent(
            AudioParam(audioParam.sampleRate, audioParam.channels, audioParam.sampleLenInms)
        )
    }

    private fun decodeVoipCustomEvent(bytes: ByteArray?) = if (bytes == null) null else try {
        val message = WhRecordRoom.Message.parseFrom(Wxconfsdk.ConfCmdMsg.parseFrom(bytes).content)
        when (message.type) {
            1 -> {
                val status = WhRecordRoom.RoomStatus.parseFrom(message.content)
                RoomStatusChangeEvent(status.roomSynckey, status.roomStatus, status.recordDuration)
            }
            2 -> {
                val statusMsg = WhRecordRoom.CommandStatus.parseFrom(message.content)
                val commandStatus = HashMap<Long, Int>()
                for (memberStatus in statusMsg.memberList) {
                    // If the same userVid appears more than once, the last entry wins.
                    commandStatus[memberStatus.userVid] = memberStatus.commandStatus
                }
                CommandStatusChangeEvent(statusMsg.hostSynckey, commandStatus)
            }
            3 -> {
                val status = WhRecordRoom.MemberStatus.parseFrom(message.content)
                MemberStatusChangeEvent(message.sender, status.memberSynckey, status.memberStatus)
            }
            4 -> try {
                message.value
                    ?.let { AppJson.json.decodeFromString<CustomCommandEventData?>(it) }
                    ?.let { CustomCommandEvent(it, message.sender, message.receiver) }
            } catch (e: SerializationException) {
                getLogger2().error(
                    "PlatformVoidMessageCent",
                    "decodeVoipCustomEvent: failed to decode custom event data",
                    e
                )
                // Undecodable JSON still yields a command event, carrying -1, so the receiver is
                // told something arrived. A null value yields no event at all.
                CustomCommandEvent(CustomCommandEventData(-1), message.sender, message.receiver)
            }
            else -> null
        }
    } catch (e: InvalidProtocolBufferException) {
        getLogger2().error("PlatformVoidMessageCent", "decodeVoipCustomEvent: ", e)
        null
    }

    suspend fun receiverAudioData(data: DataSourceData) {
        val talker = requireTalker(coroutineContext)
        val audioFile = talker.fileSink
        // index of the last finished part that may be uploaded
        var partIndex = 0
        audioFile.session.let { session ->
            val started = synchronized(session) {
                session.isOpen
            }
            if (!started) {
                val service = requireService(coroutineContext)
                val encoder = service.acquireAudioRecord()
                audioFile.session.attach(encoder)

                val paramDb = HearDbUtils.requireHearDatabase(coroutineContext)
                paramDb.transaction(false, AudioParamTransaction(
                    null, paramDb, encoder.param, audioFile.sketch.roomId
                ))
                val db = HearDbUtils.requireHearDatabase(coroutineContext)
                db.transaction(false, ExitRoomTransaction(
                    null, db, encoder, audioFile
                ))
            }
            synchronized(session) {
                if (!session.isOpen) {
                    throw DataSourceException(10007, "Not open yet")
                }
                session.library?.write(data.bytes)
                val output = session.openStream()
                val encoder = session.encoder
                // writtenBytes counts what reaches the part file: encoded bytes when an encoder is
                // attached, raw bytes otherwise. A null encode result adds 0.
                val bytes = if (encoder != null) {
                    val encoded = encoder.encode(data, 0, data.size)?.bytes
                    if (encoded != null) {
                        output.write(encoded)
                    }
                    encoded?.size ?: 0
                } else {
                    val bytes = data.size
                    output.write(data.bytes)
                    bytes
                }
                session.writtenBytes += bytes
                getLogger2().info("PartFile", "write: len=${data.size}, last=${session.writtenBytes}, size=${session.parts.size}")
                // Once the part passes maxPartBytes its stream is closed and dropped, so the
                // newest part is finished. Otherwise the newest part is still being written and
                // the one before it is the last finished one. For example, with 3 parts, a full
                // part gives index 2 and an unfull one gives index 1. With a single unfull part
                // the index is -1 and nothing is uploaded.
                if (session.writtenBytes > session.maxPartBytes) {
                    output.flush()
                    output.closeQuietly()
                    session.currentOutput = null
                    partIndex = session.parts.size - 1
                } else {
                    partIndex = session.parts.size - 2
                }
            }
        }
        val roomInfo = coroutineContext[RoomInfo] ?: throw NotInRoomException()
        val uploadEnabled = roomInfo.roomSettings.uploadEnabled
        if (partIndex >= 0 && uploadEnabled) {
            val config = talker.cosUpload.current?.config
            var alreadyUploaded = false
            if (config == null) {
                getLogger2().info("UploadService", "isAlreadyUpload: config is null, maybe wrong")
            } else {
                val size = config.partInfo.uploadedParts.size
                getLogger2().info("UploadService", "isAlreadyUpload: index=$partIndex, size=$size")
                // Parts are checked by position, so any index below the uploaded count counts as
                // already sent. A null config counts as not uploaded, so the upload still goes
                // ahead.
                alreadyUploaded = partIndex < size
            }
            if (alreadyUploaded) {
                getLogger2().info("RoomService", "receiverAudioData: already uploaded, just ignored")
                return
            }
            // The log line runs only when launchIfNeeded returns true.
            if (requireLoginSession().launchIfNeeded(
                    talker.uploadJob,
                    coroutineContext,
                    block = ReceiveAudioStartCoroutine(audioFile, talker, partIndex)
            )) {
                getLogger2().info("RoomService", "receiverAudioData: start new upload job $partIndex")
            }
        }
    }

    suspend fun refreshMemberInfo(members: List<MemberInfoId>): List<RoomMemberWithUser> {
        val roomId = getRoomId(coroutineContext)
        getLogger2().debug("RoomService", "refreshMemberInfo: room=$roomId, ids=${members.joinToString()}")
        val req = GetMemberInfoReq(roomId, members)
        // The member fetch runs on the IO dispatcher. The status checks after it run back in the
        // caller's context.
        val resp = withContext(getDispatchers().io()) {
            fetchMemberInfo(req)
        }
        getLogger2().debug("RoomService", "refreshMemberInfo: resp=$resp")
        // When the host status is not updated, the self check is skipped and the fetched members
        // are returned as they are.
        if (!updateHostStatus(resp.hostSyncKey, resp.members)) {
            return resp.members
        }
        val uid = requireUserId(coroutineContext)
        val hostStatus = coroutineContext[HostStatusElement]?.state ?: throw NotInRoomException()
        val self = hostStatus.value.members.firstOrNull {
            it.user.userVid == uid
        }
        if (self == null) {
            getLogger2().warn("RoomService", "refreshMemberInfo: no self member data in host members, maybe wrong")
        }
        val memberStatusState = coroutineContext[MemberStatusElement]?.state ?: throw NotInRoomException()
        val memberStatus = memberStatusState.value
        // The member status is sent again if the host list lacks this user or holds an older
        // syncKey than the local status. A failed report is only logged, and the status change is
        // still sent.
        if (self == null || self.statusInfo.syncKey < memberStatus.syncKey) {
            try {
                reportLastMemberStatus(true)
            } catch (e: Throwable) {
                getLogger2().error("RoomService", "refreshMemberInfo: report member status failed", e)
            }
            val roomInfo = coroutineContext[RoomInfo] ?: throw NotInRoomException()
            roomInfo.sendStatusChange(1)
        }
        return resp.members
    }

    suspend fun refreshAllMemberInfo(): List<RoomMemberWithUser> {
        val participantsState = coroutineContext[ParticipantsElement]?.state ?: throw NotInRoomException()
        val participants = participantsState.value
        getLogger2().debug("RoomService", "refreshMemberInfo: ${participants.joinToString()}")
        // With no participants, no request is made.
        return if (participants.isEmpty()) {
            emptyList()
        } else {
            val members = participants.map {
                MemberInfoId(openId = it.openId)
            }
            refreshMemberInfo(members)
        }
    }

}
