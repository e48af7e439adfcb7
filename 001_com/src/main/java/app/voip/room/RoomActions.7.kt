package app.voip.room

import app.currentAccount
import app.core.provideLogInterface
import app.requireLoginSession
import app.user.vidOf
import app.voip.message.VoipMessage
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.proto.WhRecordRoom
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.ReportMemberStatusReq
import com.tencent.weread.ds.hear.voip.room.ReportRoomStatusReq
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * Every action reads its room state from the calling coroutine's context and throws
 * NotInRoomException when that element is missing.
 */
internal object RoomActions {

    private const val TAG = "RoomService"

    private val logger
        get() = provideLogInterface()

    /**
     * 刷新房间信息。
     */
    suspend fun refreshRoomInfo(retryIfNeed: Boolean) {
        val roomId = roomIdOf(coroutineContext)
        logger.e(TAG, "refreshRoomInfo: room=$roomId")
        // The request runs on the login session's dispatcher. The caller's context is restored
        // afterwards, so the room elements can still be read.
        val resp = withContext(requireLoginSession().dispatcher()) {
            getRoomInfo(roomId)
        }
        logger.e(TAG, "refreshRoomInfo: ok, room=$roomId, resp=$resp")

        val roomContext = coroutineContext[RoomContext] ?: throw NotInRoomException()
        roomContext.userMap.update(mapUsersById(resp.memberUsers))

        // The sequence only ever moves forward
        val sequence = (coroutineContext[RoomContext] ?: throw NotInRoomException()).sequence
        val newSequence = resp.sequence
        // Compare-and-set retry loop. It only moves to the server value when that value is larger.
        // A concurrent change makes the set fail and the loop re-read.
        while (true) {
            val current = sequence.value
            if (current >= newSequence) break
            if (sequence.compareAndSet(current, newSequence)) break
        }

        val roomContext2 = coroutineContext[RoomContext] ?: throw NotInRoomException()
        roomContext2.roomExtra.set(resp.roomExtra)

        updateRoomStatus(resp.roomSynckey, resp.roomStatus, resp.recordDuration, resp.roomMembers)
        updateHostStatus(resp.memberSynckey, resp.members)
        updateSelfStatusIfNeed(resp.members, retryIfNeed)
        // Local state is updated from the response before this check, so it happens even when
        // reporting is not allowed.
        if (!canReportStatus()) return

        val roomSynckey = resp.roomSynckey
        val roomStatusRef = coroutineContext[RoomStatusHolder]?.status ?: throw NotInRoomException()
        // The server's synckey is behind the locally cached one, so the local status is newer and
        // is pushed back. A failure is only logged so the member list check below still runs.
        if (roomSynckey < roomStatusRef.value.syncKey) {
            try {
                reportLastRoomStatus(retryIfNeed)
            } catch (e: Throwable) {
                logger.warn(TAG, "refreshRoomInfo: report room status failed", e)
            }
        }

        val memberSynckey = resp.memberSynckey
        val memberListRef = coroutineContext[MemberListHolder]?.memberList ?: throw NotInRoomException()
        if (memberSynckey < memberListRef.value.syncKey) {
            try {
                reportMemberList(retryIfNeed)
            } catch (e: Throwable) {
                logger.warn(TAG, "refreshRoomInfo: report member list failed", e)
            }
        }
    }

    /** 上报当前缓存的成员状态 */
    suspend fun reportLastMemberStatus(retryIfNeed: Boolean) {
        val roomId = roomIdOf(coroutineContext)
        val status = memberStatusOf(coroutineContext).value
        logger.e(TAG, "reportLastMemberStatus: room=$roomId, status=$status, voip=$retryIfNeed")
        // When retryIfNeed is true, the status is also sent over the VoIP channel. This happens
        // before the server report, and a failed send skips that report.
        if (retryIfNeed) {
            val resp = requireService(coroutineContext).sendMessage(
                VoipMessage(
                    WhRecordRoom.Message.newBuilder()
                        .setSender(vidOf(currentAccount()))
                        .setType(3)
                        .setContent(
                            WhRecordRoom.MemberStatus.newBuilder()
                                .setMemberSynckey(status.syncKey)
                                .setMemberStatus(status.status)
                                .build()
                                .toByteString()
                        )
                        .build()
                        .toByteArray()
                )
            )
            logger.e(TAG, "updateSelfMemberStatus: send to voip, ret=$resp")
        }
        val req = ReportMemberStatusReq(roomId, status.status, status.syncKey)
        val resp2 = withContext(requireLoginSession().dispatcher()) {
            reportMemberStatus(req)
        }
        logger.e(TAG, "updateSelfMemberStatus: resp=$resp2")
    }

    /** 上报当前缓存的房间状态 */
    suspend fun reportLastRoomStatus(retryIfNeed: Boolean) {
        logger.e(TAG, "reportLastRoomStatus: withVoip=$retryIfNeed")
        val status = (coroutineContext[RoomStatusHolder]?.status ?: throw NotInRoomException()).value
        val roomId = getHostRoomId()
        logger.e(TAG, "reportLastRoomStatus: status=$status, voip=$retryIfNeed")
        val req = ReportRoomStatusReq(roomId, status.status, status.syncKey, status.duration)
        val resp = withContext(requireLoginSession().dispatcher()) {
            reportRoomStatus(req)
        }
        logger.e(TAG, "reportLastRoomStatus: report status resp=$resp")
        // The VoIP broadcast below is sent only after the server accepted the report. A rejected
        // report throws, so no broadcast happens.
        if (!resp.success) throw DataSourceException(10014, "remote return failed")
        if (retryIfNeed) {
            val service = coroutineContext[VoipService] ?: throw NotInRoomException()
            val resp = service.sendMessage(
                VoipMessage(
                    WhRecordRoom.Message.newBuilder()
                        .setSender(vidOf(currentAccount()))
                        .setType(1)
                        .setContent(
                            WhRecordRoom.RoomStatus.newBuilder()
                                .setRoomStatus(status.status)
                                .setRoomSynckey(status.syncKey)
                                .setRecordDuration(status.duration)
                                .build()
                                .toByteString()
                        )
                        .build()
                        .toByteArray()
                )
            )
            logger.e(TAG, "reportLastRoomStatus: send to voip, ret=$resp")
        }
    }

}
