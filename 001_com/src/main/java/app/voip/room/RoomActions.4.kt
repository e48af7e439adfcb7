package app.voip.room

import app.datasource.getUserId
import app.error.ErrorCodeProvider
import app.getCurrentSession
import app.getLogger2
import app.requireLoginSession
import app.track.TrackSketchService
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.proto.WhRecordRoom
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.ReportRoomStatusReq
import com.tencent.weread.ds.remote.BooleanResponse
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

internal object RoomActions {
    suspend fun prepareExitRoom(save: Boolean) {
        getLogger2().e("RoomService", "prepareExitRoom: save=$save")
        // Outside a room coroutine context this throws NotInRoomException before anything is
        // logged as sent.
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // When this is false the log reports "not host", and only the destroyed event is sent:
        // nothing is reported or broadcast.
        if (getRoomFlag()) {
            val inviteUser = (coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value.inviteUser
            val duration = getAudioDuration()
            val currentRoom = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            // 用本地单调时钟估算当前服务器时间, 作为 syncKey
            val syncKey = System.nanoTime() / 1000000 - currentRoom.roomInfo.enterTime + currentRoom.roomInfo.serverTime
            // Example: monotonic clock at 50_000 ms, enterTime 20_000 and serverTime 1_000_000
            // give syncKey 1_030_000.
            val status = RoomStatusInfo(
                syncKey,
                5,
                duration,
                inviteUser
            )
            if (save) {
                // This runs before any report, so if it throws, the room is left without a final
                // status.
                checkRecordDuration(roomInfo.roomSettings.ptt)
                val voip = true
                val roomId = getHostRoomId()
                getLogger2().e("RoomService", "reportLastRoomStatus: status=$status, voip=$voip")
                try {
                    val req = ReportRoomStatusReq(roomId, status.status, status.syncKey, status.duration)
                    // Only the dispatcher changes, so the room elements stay readable inside the
                    // block.
                    val resp: BooleanResponse = withContext(getCurrentSession().dispatcher()) {
                        ReportRoomStatusCoroutine(req)
                    }
                    getLogger2().e("RoomService", "reportLastRoomStatus: report status resp=$resp")
                    // A false response is turned into an exception so it follows the same error
                    // path as a transport failure.
                    if (!resp.success) {
                        throw DataSourceException(10014, "remote return failed")
                    }
                } catch (e: Throwable) {
                    var handled = false
                    if (e is ErrorCodeProvider) {
                        // A -2840 response is treated as success: the exit continues to broadcast,
                        // update the status and save the draft.
                        if (e.errorCode == -2840) {
                            getLogger2().e("RoomService", "prepareExitRoom: report resp room is already destroyed")
                            handled = true
                        } else if (e.errorCode == -2841) {
                            getLogger2().e("RoomService", "prepareExitRoom: sync key too small, just retry one more time")
                            val retryRoom = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                            // The retry recomputes the sync key from the clock, so it is larger
                            // than the rejected one. Only one retry is made, and a failed retry
                            // propagates.
                            val retrySyncKey = System.nanoTime() / 1000000 - retryRoom.roomInfo.enterTime + retryRoom.roomInfo.serverTime
                            val retryStatus = RoomStatusInfo(retrySyncKey, status.status, status.duration, status.inviteUser)
                            val retryVoip = true
                            val retryRoomId = RoomActions.getHostRoomId()
                            getLogger2().e("RoomService", "reportLastRoomStatus: status=$retryStatus, voip=$retryVoip")
                            val retryReq = ReportRoomStatusReq(retryRoomId, retryStatus.status, retryStatus.syncKey, retryStatus.duration)
                            val retryResp: BooleanResponse = withContext(getCurrentSession().dispatcher()) {
                                ReportRoomStatusCoroutine(retryReq)
                            }
                            getLogger2().e("RoomService", "reportLastRoomStatus: report status resp=$retryResp")
                            if (!retryResp.success) {
                                throw DataSourceException(10014, "remote return failed")
                            }
                            // After a successful retry, the retried status is sent over voip here.
                            // The block below then sends the original status as well.
                            if (retryVoip) {
                                val voipService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
                                val roomStatusMsg = WhRecordRoom.RoomStatus.newBuilder()
                                        .setRoomStatus(retryStatus.status)
                                        .setRoomSynckey(retryStatus.syncKey)
                                        .setRecordDuration(retryStatus.duration)
                                        .build()
                                val bi: WhRecordRoom.Message = WhRecordRoom.Message.newBuilder()
                                        .setSender(getUserId(requireLoginSession()))
                                        .setType(1)
                                        .setContent(roomStatusMsg.toByteString())
                                        .build()
                                val biBin = bi.toByteArray()
                                if (voipService.hasExited()) {
                                    getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                                    throw DataSourceException(20004, "room already exit")
                                }
                                val ret = voipService.voipClient.engine.SendCmdMsg(biBin, biBin.size)
                                getLogger2().e("RoomService", "reportLastRoomStatus: send to voip, ret=$ret")
                            }
                            handled = true
                        }
                    }
                    // Any other report failure propagates when saving, so no broadcast, destroyed
                    // event or draft save happens.
                    if (!handled) {
                        throw e
                    }
                }
                if (voip) {
                    val voipService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
                    val roomStatusMsg = WhRecordRoom.RoomStatus.newBuilder()
                            .setRoomStatus(status.status)
                            .setRoomSynckey(status.syncKey)
                            .setRecordDuration(status.duration)
                            .build()
                    val bi: WhRecordRoom.Message = WhRecordRoom.Message.newBuilder()
                            .setSender(getUserId(requireLoginSession()))
                            .setType(1)
                            .setContent(roomStatusMsg.toByteString())
                            .build()
                    val biBin = bi.toByteArray()
                    // Throwing here skips updateRoomStatusIfNewer, the destroyed event and the
                    // draft save.
                    if (voipService.hasExited()) {
                        getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                        throw DataSourceException(20004, "room already exit")
                    }
                    val ret = voipService.voipClient.engine.SendCmdMsg(biBin, biBin.size)
                    getLogger2().e("RoomService", "reportLastRoomStatus: send to voip, ret=$ret")
                }
                // The local status is updated only after the server report and the broadcast,
                // using the first sync key even if a retry was sent.
                updateRoomStatusIfNewer(status.syncKey, status.status, status.duration)

                // Listeners get destroyed before the draft is saved, so they cannot wait for the
                // save.
                roomInfo.sendLifecycleCode(RoomEventType.destroyed)
                getLogger2().e("RoomService", "prepareExitRoom: try to save draft")
                saveDraftIfNeed()
                getLogger2().e("RoomService", "prepareExitRoom: save over")
            } else {
                // voip is always true, so the status is always broadcast after the report attempt.
                val voip = true
                val roomId = getHostRoomId()
                getLogger2().e("RoomService", "reportLastRoomStatus: status=$status, voip=$voip")
                try {
                    val req = ReportRoomStatusReq(roomId, status.status, status.syncKey, status.duration)
                    val resp: BooleanResponse = withContext(getCurrentSession().dispatcher()) {
                        ReportRoomStatusCoroutine(req)
                    }
                    getLogger2().e("RoomService", "reportLastRoomStatus: report status resp=$resp")
                    if (!resp.success) {
                        throw DataSourceException(10014, "remote return failed")
                    }
                } catch (e: Throwable) {
                    // Without saving, a report failure is only logged and the exit continues to
                    // broadcast and delete the sketch.
                    getLogger2().error("RoomService", "prepareExitRoom: report failed, but not save draft, just ignored", e)
                }
                if (voip) {
                    val voipService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
                    val roomStatusMsg = WhRecordRoom.RoomStatus.newBuilder()
                            .setRoomStatus(status.status)
                            .setRoomSynckey(status.syncKey)
                            .setRecordDuration(status.duration)
                            .build()
                    val bi: WhRecordRoom.Message = WhRecordRoom.Message.newBuilder()
                            .setSender(getUserId(requireLoginSession()))
                            .setType(1)
                            .setContent(roomStatusMsg.toByteString())
                            .build()
                    val biBin = bi.toByteArray()
                    // This throw is not caught, so the sketch is not deleted when voip has already
                    // exited.
                    if (voipService.hasExited()) {
                        getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                        throw DataSourceException(20004, "room already exit")
                    }
                    val ret = voipService.voipClient.engine.SendCmdMsg(biBin, biBin.size)
                    getLogger2().e("RoomService", "reportLastRoomStatus: send to voip, ret=$ret")
                }
                updateRoomStatusIfNewer(status.syncKey, status.status, status.duration)

                roomInfo.sendLifecycleCode(RoomEventType.destroyed)
                getLogger2().e("RoomService", "prepareExitRoom: try to delete sketch")
                // The sketch is keyed by the host's room id.
                val sketchId = coroutineContext.requireHost().hostInfo.room.id
                TrackSketchService.deleteSketch(sketchId)
                getLogger2().e("RoomService", "prepareExitRoom: delete over")
            }
        } else {
            getLogger2().e("RoomService", "prepareExitRoom: not host, just destroyed")
            roomInfo.sendLifecycleCode(RoomEventType.destroyed)
        }
    }
}
