/*
 * Runs a voice-chat room from inside its coroutine context. It covers entering and leaving, the
 * background loops that record audio, poll the server and rebuild the member list, and the
 * reporting of room, host and member status to the server and over the voip command channel. Room
 * state lives in context elements such as CoroutineRoomInfo, RoomStatusHolder, RoomStateContext
 * and MemberStateContext, and most writes are compare-and-set loops that accept a value only when
 * its sync key is newer. Sync keys are estimated server times: monotonic milliseconds minus
 * enterTime plus serverTime. enterRoom builds the RoomScope the other methods read; outside it
 * they throw NotInRoomException.
 */
package app.voip.room

import app.getLogger
import app.isAccountValid
import app.util.MonotonicTime
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.delay
import kotlin.coroutines.coroutineContext
import app.album.AlbumService
import app.appScope
import app.collections.ModelEvent
import app.collections.SingleElementSet
import app.collections.SingleEntryMap
import app.currentAccount
import app.datasource.checkCanceled
import app.datasource.getUserId
import app.datasource.launchIfNeeded
import app.datasource.requireDatabase
import app.datasource.requireUserId
import app.datasource2.DataSourceData
import app.datasource2.LocalFileCopier
import app.datasource2.ZeroFilledData
import app.db.adapter.HearDbUtils
import app.db.adapter.requireHearDatabase
import app.error.ErrorCodeProvider
import app.getCurrentSession
import kotlinx.coroutines.Dispatchers
import app.getLogger2
import app.hear.jsontype.NamedJsonType
import app.hear.jsontype.TrackSketchType
import app.hear.jsontype.userType
import app.hear.store.TrackSketch
import app.jsonmodel.AppJson
import app.live.AudioParamChangeEvent
import app.live.CommandStatusChangeEvent
import app.live.CustomCommandEvent
import app.live.LifeCycleEvent
import app.live.MemberListChangeEvent
import app.live.MemberStatusChangeEvent
import app.live.RoomStatusChangeEvent
import app.logger
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.WizardAction
import app.requireLoginSession
import app.track.AudioParamTransaction
import app.track.TrackSketchService
import app.util.PlatformUtils
import app.imageselect.closeQuietly
import app.reactnative.wizard.ReactNativeEventBridge
import com.google.protobuf.InvalidProtocolBufferException
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.proto.WhRecordRoom
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import com.tencent.weread.ds.hear.share.InviteAudienceImageGenerateReplacement
import com.tencent.weread.ds.hear.share.InviteAudienceImageGenerateRequest
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.weread.ds.hear.voip.room.AudioParam
import com.tencent.weread.ds.hear.voip.room.CreateRoomResp
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import com.tencent.weread.ds.hear.voip.room.GetMemberInfoReq
import com.tencent.weread.ds.hear.voip.room.MemberInfoId
import com.tencent.weread.ds.hear.voip.room.NotHostException
import com.tencent.weread.ds.hear.voip.room.RemoteRoomInfo
import com.tencent.weread.ds.hear.voip.room.ReportMemberInfoReq
import com.tencent.weread.ds.hear.voip.room.ReportMemberStatusReq
import com.tencent.weread.ds.hear.voip.room.ReportRoomStatusReq
import com.tencent.weread.ds.hear.voip.room.RoomInviteReq
import com.tencent.weread.ds.hear.voip.room.RoomInviteUser
import com.tencent.weread.ds.hear.voip.room.RoomMemberWithUser
import com.tencent.weread.ds.hear.voip.room.RoomNotifyReq
import com.tencent.weread.ds.hear.voip.room.SimpleRoomMember
import com.tencent.weread.ds.remote.BooleanResponse
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import share.QRCodeService
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.update
import app.audio2.measureBytesLevel
import wxvoipsdk.Wxconfsdk
import app.configuration.VoipDebugConfigItem
import app.user.UserService
import com.tencent.weread.ds.hear.voip.room.RoomDestroyedException
import ilink.ILinkService
import ilink.PlatformILinkNetworkService
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.isActive

/**
 * Holds no room state of its own apart from constants. Every method finds its room through the
 * caller's coroutineContext, so callers must run inside the RoomScope returned by enterRoom.
 */
object RoomActions {
    /**
     * Consumer side of mediaChannel: each value received rebuilds the member list with
     * generateRoomMemberListData and emits it to memberState. Triggers come from
     * loopRefreshMemberListData and from the update methods below. The loop has no exit of its
     * own; it stops only when receive, emit or delay throws, for example on cancellation.
     */
    suspend fun loopEmitMemberListData() {
        val context = coroutineContext
        val job =
            context[CoroutineRoomInfo] ?: throw NotInRoomException()
        val observable = job.mediaChannel
        val state = job.memberState
        getLogger().i("RoomService", "loopEmitMemberListData: loop generate member list job start")
        while (true) {
            // Wait for the next trigger before regenerating the member list
            observable.receive()
            // Both branches emit a freshly generated list; only the valid-account branch measures
            // and logs how long generation took.
            if (!isAccountValid()) {
                val emptyMemberList = generateRoomMemberListData()
                state.emit(emptyMemberList)
            } else {
                val time = MonotonicTime()
                try {
                    val memberList = generateRoomMemberListData()
                    state.emit(memberList)
                } finally {
                    // Elapsed milliseconds from the MonotonicTime stamp, e.g. 3,500,000 ns gives 3
                    // ms. It runs in finally, so the cost is logged even when generation throws.
                    val costMills = (System.nanoTime() - time.nanos) / 1000000
                    val msg = "loopEmitMemberListData, cost=" + costMills
                    getLogger().d("RoomService", msg)
                }
            }
            // The 17 ms pause after each rebuild limits rebuilds to at most about 58 per second,
            // however often triggers arrive.
            delay(17L)
        }
    }

    // Reads recorded audio in a loop, reports each frame on the audio status channel and writes it out.
    suspend fun RoomScope.loopGetRecordData() {
        val logger = getLogger2()
        val logTag = "RoomService"
        logger.i(logTag, "loopGetRecordData: start")
        // The SDK comes from the room clock first, then from the CoroutineVoipService element;
        // without either, recording cannot start.
        val roomSdk = roomClock?.sdk ?: coroutineContext[CoroutineVoipService]?.sdk ?: throw NotInRoomException()
        val validInfo = coroutineRoomInfo
        val audioStatus = hostInfo
        val audioData = validInfo.audioStatusChannel
        val isRoom = validInfo.roomInfo.isHost
        // Suspends until the room is joined; false means the lifecycle ended first, so no buffer
        // is allocated and the loop never starts.
        val resumed = validInfo.waitingUntilJoin()
        if (!resumed) {
            logger.i(logTag, "loopGetRecordData: life cycle destroyed ${validInfo.currentLifecycle()}")
            return
        }
        // One buffer of param.frameBytes is reused for every native read. The same buffer is
        // handed to the writer and to pushFrame on every iteration.
        val param = validInfo.acquireAudioRecord().param
        val mapper = ZeroFilledData(param.frameBytes)
        logger.i(logTag, "loopGetRecordData: create buffer with size=${mapper.size}, param=${param}")
        val frameTimeExpected = param.sampleLenInMs
        // 创建计时器
        var timeMark = System.nanoTime() / 1000000
        while (true) {
            try {
                logger.d(logTag, "loopGetRecordData: loop start")
                val code = roomSdk.nativeSdk.GetConfRecordAudioData(mapper.bytes, mapper.size)
                val lifecycle = validInfo.currentLifecycle()
                // VOIP层音频录制数据 {code}, life cycle={lifecycle}
                logger.d(logTag, "loopGetRecordData: get audio data ret $code, life=$lifecycle")
                // Outside resume the native data is ignored. The host still pushes a frame with
                // null data, so hostInfo gets one frame per tick whatever the lifecycle.
                val ans = if (lifecycle != RoomEventType.resume) {
                    if (isRoom && audioStatus != null) {
                        audioStatus.pushFrame(param.frameBytes, null)
                    }
                    0
                } else if (code != 0) {
                    val offer = audioData.trySend(RoomRecordData(-1, frameTimeExpected.toLong(), code))
                    logger.w(logTag, "loopGetRecordData: get data from voip failed, ret=$code, offer=${offer.isSuccess}")
                    if (isRoom && audioStatus != null) {
                        audioStatus.pushFrame(param.frameBytes, null)
                    }
                    -1
                } else {
                    // 正常情况
                    val volume = measureBytesLevel(mapper.bytes, 0, mapper.size)
                    val duration = if (mapper.size < 1) {
                        0L
                    } else {
                        // 计算本次录音帧的时长(ms)
                        mapper.size.toLong() * 1000 / (param.sampleRate * param.channels * 2)
                    }
                    // Volume and computed frame time go to audioStatusChannel with code 0. For
                    // example, 640 bytes at 16000 Hz mono give 640*1000/(16000*1*2) = 20 ms.
                    audioData.trySend(RoomRecordData(volume, duration, code))
                    // 写出录音Buffer数据
                    if (isRoom) {
                        // 发送音频流数据
                        try {
                            // Only the host writes the frame into the recording session. A write
                            // failure is logged and turned into a recordError lifecycle event, but
                            // the loop keeps going and still pushes the frame.
                            receiverAudioData(mapper)
                        } catch (e: Throwable) {
                            logger.e(logTag, "loopGetRecordData: write record data failed", e)
                            // 录音线程失败更新状态
                            validInfo.sendLifecycleCode(RoomEventType.recordError)
                        }
                        if (audioStatus != null) {
                            audioStatus.pushFrame(param.frameBytes, mapper)
                        }
                        2
                    } else {
                        1
                    }
                }
                // ans: 0 非resume状态, -1 获取失败, 1 未写出, 2 已写出
                timeMark += frameTimeExpected
                val deadline = timeMark
                // Time left until the scheduled deadline. For example, timeMark 10,020 after
                // adding 20 and a current time of 10,013 gives a 7 ms delay. Zero or less means
                // the frame is late, so the next read starts at once.
                val delayTime = deadline - System.nanoTime() / 1000000
                logger.d(logTag, "loopGetRecordData: loop end, delay=${delayTime}, ans=$ans")
                // 短暂延时
                if (delayTime > 0L) {
                    delay(delayTime)
                }
            } catch (e: CancellationException) {
                logger.i(logTag, "loopGetRecordData: job canceled", e)
                return
            } catch (e: Throwable) {
                logger.e(logTag, "loopGetRecordData: occur error during recording", e)
            }
            // destroyed is checked after every iteration, failed ones included. Apart from
            // cancellation it is the only way the loop ends.
            if (validInfo.currentLifecycle() == RoomEventType.destroyed) {
                logger.i(logTag, "loopGetRecordData: life cycle destroyed")
                break
            }
        }
    }

    /**
     * Polls the server every refreshDurationInMs while waitingUntilJoin returns true:
     * refreshRoomInfo with voip resends, plus the record duration report for the host. Errors are
     * logged and polling continues, except codes -2840, which sends callEnd, and -2838/-2837,
     * which send illegal; both end the loop.
     */
    suspend fun loopRefreshData() {
        getLogger2().info("RoomService", "loopRefreshData: start")
        val info = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        val interval = info.roomSettings.refreshDurationInMs
        while (info.waitingUntilJoin()) {
            try {
                // The delay comes first, so the first refresh happens one interval after joining
                // rather than at once.
                delay(interval)
                getLogger2().debug("RoomService", "loopRefreshData: try to refresh")
                refreshRoomInfo(retryIfNeed = true)
                if (getRoomFlag()) {
                    reportRoomRecordDuration()
                }
            } catch (e: CancellationException) {
                getLogger2().warn("RoomService", "loopRefreshData: job canceled", e)
                return
            } catch (e: Throwable) {
                getLogger2().error(
                    tag = "RoomService",
                    message = "loopRefreshData: occur error during refresh",
                    throwable = e
                )
                if (e is ErrorCodeProvider) {
                    getLogger2().warn("RoomService", "loopRefreshData: occur error, msg=${e.message} code=${e.errorCode}")
                    when (e.errorCode) {
                        -2840 -> {
                            getLogger2().warn("RoomService", "loopRefreshData: room destroyed")
                            info.sendLifecycleCode(RoomEventType.callEnd)
                            return
                        }
                        -2838,
                        -2837 -> {
                            getLogger2().warn("RoomService", "loopRefreshData: illegal room")
                            info.sendLifecycleCode(RoomEventType.illegal)
                            return
                        }
                        else -> {}
                    }
                }
            }
        }
        getLogger2().info("RoomService", "loopRefreshData: life cycle destroyed")
    }

    /**
     * Producer for loopEmitMemberListData. It sends a trigger on mediaChannel every 50 ms while
     * the room is joined, so voice activity scores in the member list are refreshed at least that
     * often. send suspends if the channel is full, which ties this loop's pace to the consumer.
     */
    suspend fun loopRefreshMemberListData() {
        val info = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        val memberInfoChange = info.mediaChannel
        getLogger2().info("RoomService", "loopRefreshMemberListData: loop refresh member list job start")
        while (info.waitingUntilJoin()) {
            memberInfoChange.send(Unit)
            delay(50)
        }
        getLogger2().info("RoomService", "loopRefreshMemberListData: loop refresh member list job end")
    }

    /**
     * Final step before leaving. A non-host only sends destroyed. The host builds status 5 with a
     * fresh sync key and the current duration, reports it to the server and over voip, and applies
     * it locally. It then sends destroyed, and either saves the recording as a draft (save) or
     * deletes the sketch.
     */
    suspend fun prepareExitRoom(save: Boolean) {
        getLogger2().e("RoomService", "prepareExitRoom: save=$save")
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        if (getRoomFlag()) {
            val inviteUser = (coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value.inviteUser
            val duration = getAudioDuration()
            val currentRoom = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            // 用本地单调时钟估算当前服务器时间, 作为 syncKey
            val syncKey = System.nanoTime() / 1000000 - currentRoom.roomInfo.enterTime + currentRoom.roomInfo.serverTime
            // With made-up values now 70,000 ms, enterTime 10,000 and serverTime 5,000,000, the
            // key is 5,060,000. Status 5 is the value enterRoom rejects as a destroyed room.
            val status = RoomStatusInfo(
                syncKey,
                5,
                duration,
                inviteUser
            )
            if (save) {
                // The minimum is converted to whole seconds, e.g. 30,500 ms becomes 30. A shorter
                // recording throws 20006 here, and nothing below runs, so neither destroyed nor
                // the draft save happens.
                checkRecordDuration(roomInfo.roomSettings.minRecordDurationInMs / 1000)
                val voip = true
                val roomId = getHostRoomId()
                getLogger2().e("RoomService", "reportLastRoomStatus: status=$status, voip=$voip")
                try {
                    val req = ReportRoomStatusReq(roomId, status.status, status.syncKey, status.duration)
                    val resp: BooleanResponse = withContext(getCurrentSession().dispatcher()) {
                        ReportRoomStatusCoroutine(req)()
                    }
                    getLogger2().e("RoomService", "reportLastRoomStatus: report status resp=$resp")
                    if (!resp.success) {
                        throw DataSourceException(10014, "remote return failed")
                    }
                } catch (e: Throwable) {
                    // Only two server codes are absorbed: -2840 is logged and accepted, and -2841
                    // triggers one retry with a newly computed sync key. Any other failure,
                    // including errors without an error code, is rethrown. It then skips the voip
                    // send, the local update, the destroyed event and the draft save.
                    var handled = false
                    if (e is ErrorCodeProvider) {
                        if (e.errorCode == -2840) {
                            getLogger2().e("RoomService", "prepareExitRoom: report resp room is already destroyed")
                            handled = true
                        } else if (e.errorCode == -2841) {
                            getLogger2().e("RoomService", "prepareExitRoom: sync key too small, just retry one more time")
                            val retryRoom = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                            // The key is recomputed from the clock, so the retry carries a larger
                            // key than the first attempt.
                            val retrySyncKey = System.nanoTime() / 1000000 - retryRoom.roomInfo.enterTime + retryRoom.roomInfo.serverTime
                            val retryStatus = RoomStatusInfo(retrySyncKey, status.status, status.duration, status.inviteUser)
                            val retryVoip = true
                            val retryRoomId = RoomActions.getHostRoomId()
                            getLogger2().e("RoomService", "reportLastRoomStatus: status=$retryStatus, voip=$retryVoip")
                            val retryReq = ReportRoomStatusReq(retryRoomId, retryStatus.status, retryStatus.syncKey, retryStatus.duration)
                            val retryResp: BooleanResponse = withContext(getCurrentSession().dispatcher()) {
                                ReportRoomStatusCoroutine(retryReq)()
                            }
                            getLogger2().e("RoomService", "reportLastRoomStatus: report status resp=$retryResp")
                            if (!retryResp.success) {
                                throw DataSourceException(10014, "remote return failed")
                            }
                            // retryVoip is always true, so a successful retry also pushes the
                            // retried status over voip; the code after the catch then sends the
                            // first status as well.
                            if (retryVoip) {
                                val voipService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
                                val roomStatusMsg = WhRecordRoom.RoomStatus.newBuilder()
                                        .setRoomStatus(retryStatus.status)
                                        .setRoomSynckey(retryStatus.syncKey)
                                        .setRecordDuration(retryStatus.duration)
                                        .build()
                                // Same wire format that decodeVoipCustomEvent reads back: a
                                // Message of type 1 whose content is a serialized RoomStatus, with
                                // the logged-in user's id as sender.
                                val bi: WhRecordRoom.Message = WhRecordRoom.Message.newBuilder()
                                        .setSender(getUserId(requireLoginSession()))
                                        .setType(1)
                                        .setContent(roomStatusMsg.toByteString())
                                        .build()
                                val biBin = bi.toByteArray()
                                // Once the voip service has exited, the send fails with 20004
                                // instead of calling into the native SDK.
                                if (voipService.isExited()) {
                                    getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                                    throw DataSourceException(20004, "room already exit")
                                }
                                val ret = voipService.sdk.nativeSdk.SendCmdMsg(biBin, biBin.size)
                                getLogger2().e("RoomService", "reportLastRoomStatus: send to voip, ret=$ret")
                            }
                            handled = true
                        }
                    }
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
                    if (voipService.isExited()) {
                        getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                        throw DataSourceException(20004, "room already exit")
                    }
                    val ret = voipService.sdk.nativeSdk.SendCmdMsg(biBin, biBin.size)
                    getLogger2().e("RoomService", "reportLastRoomStatus: send to voip, ret=$ret")
                }
                // Applied locally only after the reports. If the stored key is already equal or
                // newer, the state stays as it is and no lifecycle event comes from
                // updateRoomStatusIfNewer.
                updateRoomStatusIfNewer(status.syncKey, status.status, status.duration)

                roomInfo.sendLifecycleCode(RoomEventType.destroyed)
                getLogger2().e("RoomService", "prepareExitRoom: try to save draft")
                // Called after destroyed has been sent. It refreshes room info, stores invitees
                // and marks the sketch row as a draft.
                saveDraftIfNeed()
                getLogger2().e("RoomService", "prepareExitRoom: save over")
            } else {
                val voip = true
                val roomId = getHostRoomId()
                getLogger2().e("RoomService", "reportLastRoomStatus: status=$status, voip=$voip")
                // Without save, report failures are only logged and the exit continues.
                try {
                    val req = ReportRoomStatusReq(roomId, status.status, status.syncKey, status.duration)
                    val resp: BooleanResponse = withContext(getCurrentSession().dispatcher()) {
                        ReportRoomStatusCoroutine(req)()
                    }
                    getLogger2().e("RoomService", "reportLastRoomStatus: report status resp=$resp")
                    if (!resp.success) {
                        throw DataSourceException(10014, "remote return failed")
                    }
                } catch (e: Throwable) {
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
                    if (voipService.isExited()) {
                        getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                        throw DataSourceException(20004, "room already exit")
                    }
                    val ret = voipService.sdk.nativeSdk.SendCmdMsg(biBin, biBin.size)
                    getLogger2().e("RoomService", "reportLastRoomStatus: send to voip, ret=$ret")
                }
                updateRoomStatusIfNewer(status.syncKey, status.status, status.duration)

                roomInfo.sendLifecycleCode(RoomEventType.destroyed)
                getLogger2().e("RoomService", "prepareExitRoom: try to delete sketch")
                // The sketch id comes from the host context created in enterRoom and is handed to
                // TrackSketchService.deleteSketch.
                val sketchId = coroutineContext.requireHost.fileSink.sketch.id
                TrackSketchService.deleteSketch(sketchId)
                getLogger2().e("RoomService", "prepareExitRoom: delete over")
            }
        } else {
            getLogger2().e("RoomService", "prepareExitRoom: not host, just destroyed")
            roomInfo.sendLifecycleCode(RoomEventType.destroyed)
        }
    }

    /**
     * Decides whether a user counts as an anchor. An anchor role returns true; otherwise the
     * user's vid must be in the room status invite list. With a vid, the role is looked up in the
     * host member list, and unknown is used when the vid is absent. With null, the caller's own
     * role and login id are used. Only the anchor role short-circuits, so even a host passes only
     * if invited.
     */
    suspend fun isInRoom(vid: Long?): Boolean {
        val role = if (vid != null) {
            // 如果传入了非null的vid，则根据vid查找成员
            val roomState = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()
            val statusInfo = roomState.value
            val memberInRoom = statusInfo.members.find { it.user.vid == vid }
            memberInRoom?.roleType ?: RoomRole.unknown
        } else {
            // 如果vid为null，则使用当前用户的角色类型
            val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            room.roomInfo.roleType
        }

        // 如果用户是主播，直接返回成功
        if (role == RoomRole.anchor) {
            return true
        }

        // 否则，检查是否在已邀请的用户列表中
        val targetUserId = vid ?: requireLoginSession().getUserId()
        val roomStatus = coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()
        val originatorInfo = roomStatus.value
        return originatorInfo.inviteUser.any { it.user.vid == targetUserId }
    }

    /**
     * True when the caller's room info marks it as host. Many methods branch on this to pick
     * host-only reporting.
     */
    suspend fun getRoomFlag(): Boolean {
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        return roomInfo.roomInfo.isHost
    }

    /**
     * Tries a normal exitRoom(false) first. If that throws, it falls back to releasing the room
     * clock, cancelling the scope's job and waiting for it, then calling exitIfNeed 5 s later. For
     * a scope that is not a RoomScope, exitRoom throws and only the cancel and wait steps do
     * anything.
     */
    suspend fun killRoomAnyway(scope: CoroutineScope) {
        getLogger2().warn("RoomService", "killRoomAnyway: maybe wrong")
        try {
            scope.exitRoom(false)
            return
        } catch (e: Throwable) {
            getLogger2().error("RoomService", "killRoomScope: first try failed, try to close violent", e)
        }
        val clock = (scope as? RoomScope)?.roomClock
        clock?.release()
        val room = scope.coroutineContext.job
        room.cancelAndJoin()
        delay(5000)
        clock?.exitIfNeed()
    }

    /**
     * Merges a server host status into the shared one by member vid and publishes it with
     * compare-and-set, retrying from a fresh read on contention. New members are added, and a
     * member's statusInfo is taken when the server's key is newer. It returns the status it
     * replaced, or null when nothing changed.
     */
    suspend fun mergeAndUpdateHostStatus(hostState: AtomicRef<HostStatusInfo>, serverStatus: HostStatusInfo): HostStatusInfo? {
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
                } else if (old.statusInfo.syncKey < member.statusInfo.syncKey) {
                    oldMap[member.user.vid] = old.copy(statusInfo = member.statusInfo)
                    isChange = true
                }
            }
            // 如果伺服器的版本号更新，说明服务器有一个更大的状态，用服务器的替换
            var lastVerOld = oldStatus.syncKey
            // When the server's host key is also newer, server member fields replace local ones
            // but keep the merged statusInfo. Example: local key 100 with A(status key 5); server
            // key 120 with A(key 7) and B. The first pass takes A's newer status and adds B; this
            // pass copies server fields onto A keeping the key-7 status, and the result has key
            // 120.
            if (serverStatus.syncKey > lastVerOld) {
                for (member in serverStatus.members) {
                    val old = oldMap[member.user.vid]
                    if (old == null) {
                        oldMap[member.user.vid] = member
                    } else {
                        oldMap[member.user.vid] = member.copy(statusInfo = old.statusInfo)
                    }
                }
                lastVerOld = serverStatus.syncKey
                isChange = true
            }
            if (!isChange) {
                return null
            }
            // Member order comes from HashMap iteration, not from either input list.
            val newList = ArrayList<HostMemberData>(oldMap.values)
            val newStatusList = HostStatusInfo(lastVerOld, newList)
            if (hostState.compareAndSet(oldStatus, newStatusList)) {
                // 更新成功后通知刷新成员列表
                getLogger2().e("RoomService", "mergeAndUpdateHostStatus: update ok and try to refresh member list")
                val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                // Triggers a member-list rebuild. updateHostStatus sends another trigger after
                // this returns.
                room.mediaChannel.send(Unit)
                return oldStatus
            }
        }
    }

    /**
     * Sends the notify request once per member status: when isNotify is already set it returns
     * true without a request. On server success the flag is set only if the request's key is newer
     * than the stored one. A status change 1 is sent either way. An unsuccessful response returns
     * false and leaves state untouched.
     */
    suspend fun notify(): Boolean {
        val roomId = coroutineContext.getRoomId()
        val statusInfo = coroutineContext.statusFlow
        if (statusInfo.value.isNotify) {
            getLogger2().e("RoomService", "notify: already notified")
            return true
        }
        val sync = coroutineContext.getElapsedMillis()
        getLogger2().e("RoomService", "notify: room=$roomId, sync=$sync")
        val req = RoomNotifyReq(roomId, sync)
        val resp: BooleanResponse = withContext(getCurrentSession().dispatcher()) { app.voip.room.notify(req) }
        getLogger2().e("RoomService", "notify: resp=$resp")
        if (!resp.success) {
            return false
        }
        // 设置状态为已通知。由于可能和其他线程发生竞争，所以用CAS操作
        while (true) {
            val old = statusInfo.value
            // Example: stored key 900 and sync 950 give a new status with isNotify true. With a
            // stored key of 1000 nothing is written, but the event still goes out.
            val new = if (sync > old.syncKey) MemberStatusInfo(sync, old.status, true) else null
            if (new != null && !statusInfo.compareAndSet(old, new)) {
                // 尝试更新，失败则重来
                continue
            }
            // 无需更新或更新成功，通知房间状态变化
            val roomRef = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            roomRef.sendStatusChange(1)
            break
        }
        return true
    }

    /**
     * getHostRoomId runs outside the try, so a non-host gets NotHostException before any attempt.
     * The first attempt, inside repeat(1), returns on success. On failure it is logged and
     * checkCanceled runs; if that throws, the outer catch logs it and there is no second try.
     * Otherwise one more attempt follows, and its failure is logged and swallowed.
     */
    internal suspend fun onAcceptInviteAnchor(vid: Long) {
        getLogger2().e("RoomService", "onAcceptInviteAnchor: vid=$vid")
        getHostRoomId()
        try {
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

    /**
     * Maps native conference event codes to room events and runs them: 2 and 4 become joinFailed,
     * 23, 24 and 26 talkFailed, and 25 callEnd; 20, 22 and 28 carry payloads decoded below.
     * Unknown codes, and payloads that decode to null, return false. Otherwise execute's result is
     * returned.
     */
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

    /**
     * A null payload gives null. A malformed payload makes protobuf's parseFrom throw
     * InvalidProtocolBufferException, which is not caught here.
     */
    private fun decodeVoipParticipantList(bytes: ByteArray?): MemberListChangeEvent? {
        if (bytes == null) return null
        val memberList = Wxconfsdk.ConfMemberList.parseFrom(bytes).memberListList ?: return null
        return MemberListChangeEvent(memberList.map { member -> MemberConfInfo(member.memberid, member.openid) })
    }

    /**
     * Only the audio part of the device parameters is used; a missing payload gives null.
     */
    private fun decodeVoipDeviceParam(bytes: ByteArray?): AudioParamChangeEvent? {
        if (bytes == null) return null
        val audioParam = Wxconfsdk.ConfDeviceParam.parseFrom(bytes).audioParam ?: return null
        return AudioParamChangeEvent(
            AudioParam(audioParam.sampleRate, audioParam.channels, audioParam.sampleLenInms)
        )
    }

    /**
     * The payload is a ConfCmdMsg wrapping a WhRecordRoom.Message, and the message type picks the
     * inner proto. Types 1 to 3 are the room status, command status and member status messages
     * built by the report methods in this object; type 4 is JSON command data. Bad protobuf yields
     * null. Bad JSON still yields a CustomCommandEvent of type -1, so the sender and receiver are
     * kept.
     */
    private fun decodeVoipCustomEvent(bytes: ByteArray?) = if (bytes == null) null else try {
        val message = WhRecordRoom.Message.parseFrom(Wxconfsdk.ConfCmdMsg.parseFrom(bytes).content)
        when (message.type) {
            1 -> {
                val status = WhRecordRoom.RoomStatus.parseFrom(message.content)
                RoomStatusChangeEvent(status.roomSynckey, status.roomStatus, status.recordDuration)
            }
            2 -> {
                val statusMsg = WhRecordRoom.CommandStatus.parseFrom(message.content)
                // Later entries for the same vid overwrite earlier ones.
                val commandStatus = HashMap<Long, Int>()
                for (memberStatus in statusMsg.memberList) {
                    commandStatus[memberStatus.userVid] = memberStatus.commandStatus
                }
                CommandStatusChangeEvent(statusMsg.hostSynckey, commandStatus)
            }
            3 -> {
                val status = WhRecordRoom.MemberStatus.parseFrom(message.content)
                MemberStatusChangeEvent(message.sender, status.memberSynckey, status.memberStatus)
            }
            // A null value decodes to null, and the event is then dropped.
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
                CustomCommandEvent(CustomCommandEventData(-1), message.sender, message.receiver)
            }
            else -> null
        }
    } catch (e: InvalidProtocolBufferException) {
        getLogger2().error("PlatformVoidMessageCent", "decodeVoipCustomEvent: ", e)
        null
    }

    /**
     * Appends one recorded frame to the host's recording session and starts a part upload when a
     * finished part is available. On first use it attaches the encoder and runs the
     * audio-parameter and ExitRoomTransaction writes in the hear database. Raw bytes go to
     * session.library and sourceBytes, which getAudioDuration reads. Encoded bytes, or raw ones
     * when there is no encoder, go to the output stream and writtenBytes.
     */
    suspend fun receiverAudioData(data: DataSourceData) {
        val talker = coroutineContext.requireHost
        val audioFile = talker.fileSink
        // index of the last finished part that may be uploaded
        var partIndex = 0
        audioFile.session.let { session ->
            val started = synchronized(session) {
                session.isOpen
            }
            if (!started) {
                val service = coroutineContext.requireRoom()
                val encoder = service.acquireAudioRecord()
                audioFile.session.attach(encoder)

                val paramDb = coroutineContext.requireHearDatabase()
                paramDb.transaction(false, AudioParamTransaction(
                    paramDb, encoder.param, audioFile.sketch.id
                ))
                val db = coroutineContext.requireHearDatabase()
                db.transaction(false, ExitRoomTransaction(
                    db, encoder, audioFile
                ))
            }
            synchronized(session) {
                if (!session.isOpen) {
                    throw DataSourceException(10007, "Not open yet")
                }
                session.library?.write(data.bytes)
                session.sourceBytes += data.size
                val output = session.openStream()
                val encoder = session.encoder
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
                // Part rollover: once writtenBytes passes maxPartBytes, the stream is flushed and
                // closed and currentOutput is cleared. partIndex then points at the last entry of
                // parts; without rollover it points at the one before. For example, 3 parts and no
                // rollover offer index 1. A negative index uploads nothing.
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
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        val uploadEnabled = roomInfo.roomSettings.partUpload
        // Uploads happen only when partUpload is on. A part whose index is below the eTag count of
        // the current upload config counts as uploaded, e.g. index 1 with 2 eTags is skipped.
        // Without a config nothing counts as uploaded.
        if (partIndex >= 0 && uploadEnabled) {
            val config = talker.cosUpload.value?.config
            var alreadyUploaded = false
            if (config == null) {
                getLogger2().info("UploadService", "isAlreadyUpload: config is null, maybe wrong")
            } else {
                val size = config.uploadConfig.eTags.size
                getLogger2().info("UploadService", "isAlreadyUpload: index=$partIndex, size=$size")
                alreadyUploaded = partIndex < size
            }
            if (alreadyUploaded) {
                getLogger2().info("RoomService", "receiverAudioData: already uploaded, just ignored")
                return
            }
            // launchIfNeeded is given talker.uploadJob and the upload block; the log line is
            // written only when it returns true.
            if (requireLoginSession().launchIfNeeded(
                    talker.uploadJob,
                    coroutineContext,
                    block = { receiveAudioStartCoroutine(audioFile, talker, partIndex) }
            )) {
                getLogger2().info("RoomService", "receiverAudioData: start new upload job $partIndex")
            }
        }
    }

    /**
     * Fetches member records for the given ids and merges them into the host status; if nothing
     * changed, the list is returned at once. Otherwise it checks the caller's own entry. When that
     * entry is missing or older than the local member status, the local status is reported over
     * voip and to the server (failures logged) and status change 1 is sent. The server list is
     * always returned as received.
     */
    suspend fun refreshMemberInfo(members: List<MemberInfoId>): List<RoomMemberWithUser> {
        val roomId = coroutineContext.getRoomId()
        getLogger2().debug("RoomService", "refreshMemberInfo: room=$roomId, ids=${members.joinToString()}")
        val req = GetMemberInfoReq(roomId, members)
        val resp = withContext(Dispatchers.IO) {
            getMemberInfo(req)
        }
        getLogger2().debug("RoomService", "refreshMemberInfo: resp=$resp")
        if (!updateHostStatus(resp.hostSyncKey, resp.members)) {
            return resp.members
        }
        val uid = coroutineContext.requireUserId()
        val hostStatus = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()
        val self = hostStatus.value.members.firstOrNull {
            it.user.vid == uid
        }
        if (self == null) {
            getLogger2().warn("RoomService", "refreshMemberInfo: no self member data in host members, maybe wrong")
        }
        val memberStatusState = coroutineContext[MemberStateContext]?.state ?: throw NotInRoomException()
        val memberStatus = memberStatusState.value
        if (self == null || self.statusInfo.syncKey < memberStatus.syncKey) {
            try {
                reportLastMemberStatus(true)
            } catch (e: Throwable) {
                getLogger2().error("RoomService", "refreshMemberInfo: report member status failed", e)
            }
            val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            roomInfo.sendStatusChange(1)
        }
        return resp.members
    }

    /**
     * Requests member info for every voip participant by iLink user id. An empty participant list
     * skips the request.
     */
    suspend fun refreshAllMemberInfo(): List<RoomMemberWithUser> {
        val participantsState = coroutineContext[ParticipantListContext]?.participants ?: throw NotInRoomException()
        val participants = participantsState.value
        getLogger2().debug("RoomService", "refreshMemberInfo: ${participants.joinToString()}")
        return if (participants.isEmpty()) {
            emptyList()
        } else {
            val members = participants.map {
                MemberInfoId(iLinkUserId = it.openId)
            }
            refreshMemberInfo(members)
        }
    }

    private const val TAG = "RoomService"

    private val logger
        get() = getLogger2()

    /**
     * 刷新房间信息。
     */
    suspend fun refreshRoomInfo(retryIfNeed: Boolean) {
        val roomId = coroutineContext.getRoomId()
        logger.e(TAG, "refreshRoomInfo: room=$roomId")
        val resp = withContext(requireLoginSession().dispatcher()) {
            RoomRemoteService.getRoomInfo(roomId)
        }
        logger.e(TAG, "refreshRoomInfo: ok, room=$roomId, resp=$resp")

        val roomContext = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // The mini member map is replaced wholesale with the server's, not merged.
        roomContext.miniMemberMap.value = mapUsersById(resp.miniMembers)


        // Room status, host status and own status are merged in that order, each keeping whichever
        // side has the newer sync key.
        updateRoomStatus(resp.roomSyncKey, resp.roomStatus, resp.recordDuration, resp.inviteUsers)
        updateHostStatus(resp.hostSyncKey, resp.members)
        updateSelfStatusIfNeed(resp.members, retryIfNeed)
        // Everything below is host-only. When the server holds an older room key or host key than
        // local state, the local copy is sent again. Report failures are logged, not thrown.
        if (!getRoomFlag()) return

        val roomSynckey = resp.roomSyncKey
        val roomStatusRef = coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()
        if (roomSynckey < roomStatusRef.value.syncKey) {
            try {
                reportLastRoomStatus(retryIfNeed)
            } catch (e: Throwable) {
                logger.warn(TAG, "refreshRoomInfo: report room status failed", e)
            }
        }

        val memberSynckey = resp.hostSyncKey
        val memberListRef = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()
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
        val roomId = coroutineContext.getRoomId()
        val status = coroutineContext.statusFlow.value
        logger.e(TAG, "reportLastMemberStatus: room=$roomId, status=$status, voip=$retryIfNeed")
        // retryIfNeed only decides whether the status also goes out over voip as a type-3 message.
        // The server report always follows, and its response is logged but not checked.
        if (retryIfNeed) {
            val resp = coroutineContext.requireService.sendCmdMsg(
                DataSourceData(
                    WhRecordRoom.Message.newBuilder()
                        .setSender(currentAccount().vid)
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
        val status = (coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value
        // Host-only via getHostRoomId. The server is reported first: an unsuccessful response
        // throws 10014 and skips the voip broadcast. Otherwise retryIfNeed adds the type-1 voip
        // message.
        val roomId = getHostRoomId()
        logger.e(TAG, "reportLastRoomStatus: status=$status, voip=$retryIfNeed")
        val req = ReportRoomStatusReq(roomId, status.status, status.syncKey, status.duration)
        val resp = withContext(requireLoginSession().dispatcher()) {
            ReportRoomStatusCoroutine(req)()
        }
        logger.e(TAG, "reportLastRoomStatus: report status resp=$resp")
        if (!resp.success) throw DataSourceException(10014, "remote return failed")
        if (retryIfNeed) {
            val service = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
            val resp = service.sendCmdMsg(
                DataSourceData(
                    WhRecordRoom.Message.newBuilder()
                        .setSender(currentAccount().vid)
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

    /**
     * Reports the command status of every member to the server and, if [appendVoip] is set,
     * also sends it to the voip room.
     */
    suspend fun reportMemberList(
        appendVoip: Boolean = false,
    ): Boolean {
        getLogger2().info("RoomService", "reportMemberList: voip=$appendVoip")
        // Host-only: getHostRoomId throws NotHostException for anyone else.
        val hostRoomId = getHostRoomId()
        val roomInfo = coroutineContext.getRoomInfo()
        val members = coroutineContext.userListFlow.value
        val hostStatus = coroutineContext.memberFlow.value
        val status = coroutineContext.roleFlow.value
        // Invitees and host members are keyed by iLink user id, so each voip participant can be
        // matched by openId.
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
        // One entry per voip participant. A known host member keeps its commandStatus, the creator
        // with no host entry gets 1, and anyone else is queued for a server lookup.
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
            // Looked-up members get 1 for role types 0 and 1 and 2 otherwise; returned members
            // outside the queried set are ignored. refreshMemberInfo may itself report the
            // caller's member status.
            refreshMemberInfo(invalidUserForJobs.map { openId ->
                MemberInfoId(iLinkUserId = openId)
            }).forEach {
                if (it.iLinkUserId in invalidUserForJobs) {
                    simpleRoomMembers.add(
                        SimpleRoomMember(
                            it.appUserId,
                            when (it.roleType) {
                                0, 1 -> 1
                                else -> 2
                            }
                        )
                    )
                }
            }
        }
        // With appendVoip the list goes out as a type-2 CommandStatus message keyed by the host
        // syncKey, before the server report. decodeVoipCustomEvent turns the same message into
        // CommandStatusChangeEvent.
        if (appendVoip) {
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
            if (voipService.isExited()) {
                getLogger2().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
                throw DataSourceException(20004, "room already exit")
            }
            getLogger2().info(
                "RoomService",
                "reportMemberList: to voip ret=${voipService.sdk.nativeSdk.SendCmdMsg(bytes, bytes.size)}"
            )
        }

        val req = ReportMemberInfoReq(simpleRoomMembers, hostRoomId, hostStatus.syncKey)
        val resp = withContext(Dispatchers.IO) {
            reportMemberInfo(req)
        }
        getLogger2().info("RoomService", "reportMemberList: to server resp=$resp")
        // Returns the server's success flag; a voip send after exit has already thrown 20004
        // above.
        return resp.success
    }

    /**
     * Updates the room status with the current sync key and duration, and reports it
     * only when that update succeeds.
     */
    suspend fun reportRoomRecordDuration() {
        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        val nowTime = System.nanoTime() / 1000000
        val roomInfo = room.roomInfo
        // Estimated server time, e.g. now 65,000, enterTime 5,000 and serverTime 2,000,000 give
        // 2,060,000; it becomes the new room syncKey.
        val serverStartTime = nowTime - roomInfo.enterTime + roomInfo.serverTime
        val duration = getAudioDuration()
        getLogger2().info("RoomService", "reportRoomRecordDuration: sync=$serverStartTime, duration=$duration")
        val status = coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()
        val current = status.value
        // A single compare-and-set with no retry. If the key is not newer, or another writer
        // changed the status in between, nothing is reported this round; the next refresh in
        // loopRefreshData tries again.
        val updated = if (serverStartTime <= current.syncKey) {
            false
        } else {
            status.compareAndSet(current, RoomStatusInfo(serverStartTime, current.status, duration, current.inviteUser))
        }
        if (!updated) {
            getLogger2().info("RoomService", "reportRoomRecordDuration: already update, just ignored")
            return
        }
        // volumeLevel is reset to 0 after a successful report and read only in the failure log
        // here. A failure is rethrown to the caller, and the finally still sends status change 0.
        val loggerVolume = (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).volumeLevel
        try {
            try {
                reportLastRoomStatus(false)
                loggerVolume.value = 0
            } catch (e: Throwable) {
                getLogger2().error(
                    "RoomService",
                    "reportRoomRecordDuration: report failed, cnt=${loggerVolume.value}",
                    e
                )
                throw e
            }
        } finally {
            (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).sendStatusChange(0)
        }
    }

    /**
     * Marks the host's recording sketch as a draft. It first refreshes room info for the latest
     * invite list (failure only logged), then stores the vids of invitees who entered and moves
     * the row's send state. On success it sends a SendStateChangeEvent with state -1 to the React
     * Native side.
     */
    suspend fun saveDraftIfNeed() {
        val message = coroutineContext.requireHost.fileSink.sketch
        getLogger2().info("RoomService", "saveDraftIfNeed: start ${message.id}")
        kotlin.runCatching {
            refreshRoomInfo(false)
        }.onFailure {
            getLogger2().error("RoomService", "saveDraftIfNeed: refresh room info failed", it)
        }
        val users =
            (coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value.inviteUser
                .filter { it.isEnter }.map { it.user.vid }
        getLogger2().info("RoomService", "saveDraftIfNeed: try to update db, invite=${users.joinToString()}")
        val db = coroutineContext.requireHearDatabase()
        // Member rows and the draft state (3, from recording 7) are written in one transaction. A
        // zero row count means no recording sketch row has this id, and then no event is sent.
        val sendFailed = db.transactionWithResult<Boolean> {
            // The invite list is written only when non-empty, so an empty list leaves any earlier
            // value in the row.
            val hasInvitedUsers = users.isNotEmpty()
            if (hasInvitedUsers) {
                db.trackSketchQueries.updateInviteVidList(users, message.id)
            }
            db.trackSketchQueries.updateSendStateById(3, message.id, 7)
            val res = db.trackSketchQueries.changes().executeAsOne()
            if (res == 0L) {
                false
            } else {
                true
            }
        }
        // sendFailed is true when the update changed a row. False logs the row's current
        // send_state and skips the event.
        if (!sendFailed) {
            getLogger2().warn(
                "RoomService",
                "saveDraftIfNeed: update sending status failed, may be wrong, " +
                        db.trackSketchQueries.selectTrackSketch(message.id).executeAsOneOrNull()?.send_state
            )
            return
        }

        val companion = SendStateChangeEvent.Companion
        val event = SendStateChangeEvent(
            type = TrackSketchType,
            state = -1,
            _localId = message.id,
            albumId = message.album_id
        )
        try {
            ReactNativeEventBridge.sendEvent(companion, event)
        } catch (e: Throwable) {
            getLogger2().error("ReactNativeEventBridge", "sendEvent: failed $companion $event", e)
        }
    }

    /**
     * Host-only. Sends custom command 4 over voip; on success it also puts the same command, with
     * the caller as sender, on the local hostStatusChannel. Returns the voip send result.
     */
    suspend fun sendCountdownEvent(): Boolean {
        getHostRoomId()
        val customCommandEventData = CustomCommandEventData(4)
        val voipService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
        val ret = voipService.sendCustomEvent(customCommandEventData, null)
        getLogger2().info("RoomService", "sendCountdownEvent: ret=$ret")
        if (ret) {
            val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            room.hostStatusChannel.send(
                TargetedCustomCommand(
                    getUserId(getCurrentSession()),
                    customCommandEventData
                )
            )
        }
        return ret
    }

    /**
     * Re-applies the stored room status. A null statusLast bypasses the unchanged check, so any
     * status with a lifecycle mapping sends its event again.
     */
    suspend fun refreshRoomSendTime() {
        val status = (coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value.status
        sendRoomStatusChangeEvent(status, null)
    }

    /**
     * 设置当前房间状态
     */
    suspend fun sendRoomStatusChangeEvent(statusNext: Int, statusLast: Int?) {
        getLogger().info("RoomService", "sendRoomStatusChangeEvent: status=$statusNext, host=${getRoomFlag()}")
        // 当前房间生命周期
        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // Status change 0 is sent before the mapping, so it goes out even for statuses that have
        // no lifecycle.
        room.sendStatusChange(0)
        // Status to lifecycle: 2 is resume, 3 paused, and 0, 4 and 5 callEnd; any other value
        // returns after the notification.
        val e = when (statusNext) {
            0 -> RoomEventType.callEnd
            2 -> RoomEventType.resume
            3 -> RoomEventType.paused
            4 -> RoomEventType.callEnd
            5 -> RoomEventType.callEnd
            else -> return
        }
        val lifecycleNext = room.currentLifecycle()
        // Skipped only when the status is unchanged and the lifecycle already matches. For
        // example, 3 then 3 while paused is ignored, while 3 then 3 during resume sends paused
        // again.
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
        // Uses a sync key from the estimated server clock, so a later call carries a larger key
        // than an earlier one. The full member list is then reported over voip and to the server.
        val room = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // 当前同步时间
        val sync = System.nanoTime() / 1000000 - room.roomInfo.enterTime + room.roomInfo.serverTime
        updateHostCommandStatus(sync, statusList)
        reportMemberList(true)
    }

    /**
     * 设置发言状态
     */
    suspend fun setRecordEnabled(enabled: Boolean) {
        // Always passes isHost false, so turning recording off gives paused, never idle.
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
        val code = if (record) RoomEventType.resume
        else if (isHost) RoomEventType.idle else RoomEventType.paused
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
        // statusData is the replaced status. Null means the stored key was already equal or newer,
        // and nothing is reported.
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
        // The update's result is ignored: the cached status is reported over voip and to the
        // server even when the update was rejected as older. A failed report throws before the
        // status change event.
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
        // Active maps to member status 2 and inactive to 1. enterRoom starts a member with no
        // stored status at 1.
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
        val holder = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()
        while (true) {
            val now = holder.value
            // Equal keys are accepted, so two commands with the same key both apply. Members
            // missing from statusMap keep their command status, and vids not in the host list are
            // ignored. Returns false only for an older key.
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
                    val status = statusMap[it.user.vid]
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
        val holder = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()
        while (true) {
            val now = holder.value

            var hasChanged = false
            val newMembers = ArrayList<HostMemberData>(now.members.size)
            now.members.forEach {
                // Only the matching member with an older status key changes, and the host syncKey
                // stays the same. When nothing changes (unknown vid or stale key), it returns
                // without triggering a rebuild.
                if (it.user.vid == userId && it.statusInfo.syncKey < syncKey) {
                    hasChanged = true
                    newMembers += it.copy(
                        statusInfo = MemberStatusInfo(syncKey, status, it.statusInfo.isNotify)
                    )
                } else {
                    newMembers += it
                }
            }

            val next = if (hasChanged) {
                HostStatusInfo(now.syncKey, newMembers)
            } else {
                getLogger().warn("RoomService", "updateHostMemberStatus: no such member, may be wrong $userId")
                null
            }

            if (next == null) return
            if (holder.compareAndSet(now, next)) break
        }
        getLogger().info("RoomService", "updateHostMemberStatus: update ok and try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.send(Unit)
    }

    /**
     * Converts server members into HostMemberData, caching each user's JSON, and merges them.
     * Returns whether the shared host status changed; a change triggers a rebuild on top of the
     * one mergeAndUpdateHostStatus sends.
     */
    suspend fun updateHostStatus(actualSync: Long, members: List<RoomMemberWithUser>): Boolean {
        val hostStatus = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()

        // results are paired with members by index
        val vidInfo = upsertUserAndGetVidArray(members)
        val updated = HostStatusInfo(
            actualSync,
            members.mapIndexed { index, member ->
                createMemberInfo(member, vidInfo[index])
            }
        )
        val old = mergeAndUpdateHostStatus(hostStatus, updated)
        if (old == null) {
            getLogger2().info("RoomService", "updateHostStatus: invalid room now=${hostStatus.value}, update=$updated")
            return false
        }
        getLogger2().info("RoomService", "updateHostStatus: updated, from old=$old to new=$updated, try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.send(Unit)
        return true
    }

    /**
     * Handles a new voip participant list: stores it and refreshes member info for all
     * participants (failure tolerated). Unless the room is destroyed, a non-host sends hostExit
     * once the creator is no longer a participant. The host instead advances its host sync key and
     * reports the member list. Stream entries for refreshed members are then dropped and a rebuild
     * is triggered.
     */
    suspend fun updateMemberConfList(list: List<MemberConfInfo>) {
        getLogger2().info("RoomService", "updateMemberConfList: ${list.joinToString()}")

        val memberList = coroutineContext[ParticipantListContext]?.participants ?: throw NotInRoomException()
        memberList.value = list
        val completeMembers = try { refreshAllMemberInfo() } catch (ex: Throwable) {
            getLogger2().error("RoomService", "updateMemberConfList: refresh member info failed", ex)
            null
        }

        val roomStatus = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        if (roomStatus.currentLifecycle() == RoomEventType.destroyed) {
            getLogger2().info("RoomService", "updateMemberConfList: already destroyed, just ignored")
            return
        }
        if (!getRoomFlag()) {
            val creator = roomStatus.roomInfo.creatorILinkUserId
            if (memberList.value.find { it.openId == creator } == null) {
                roomStatus.sendLifecycleCode(RoomEventType.hostExit)
            }
        } else {
            val hostStatus = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()
            // refresh the sync time of the host status, keeping its members
            while (true) {
                val old = hostStatus.value
                val info = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                val sync = (System.nanoTime() / 1000000) - info.roomInfo.enterTime + info.roomInfo.serverTime
                // The key is recomputed on each retry, e.g. 2,000,000 + 45,000 - 5,000 =
                // 2,040,000, so the following report carries a key newer than earlier ones.
                if (hostStatus.compareAndSet(old, HostStatusInfo(sync, old.members))) break
            }
            try { reportMemberList(false) } catch (ex: Throwable) {
                getLogger2().error("RoomService", "updateMemberConfList: report failed", ex)
            }
        }

        // Skipped when the refresh failed. Otherwise the keys matching the refreshed appUserIds
        // are removed from streamIdMap with compare-and-set.
        completeMembers?.map { it.appUserId }?.toSet()?.also {
            val streamMap = (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).streamIdMap
            // drop the stream entries keyed by the given member ids
            while (true) {
                val old = streamMap.value
                val map = old.toMutableMap()
                map.keys.removeAll(it)
                if (streamMap.compareAndSet(old, map.toMap())) break
            }
        }
        getLogger2().info("RoomService", "updateMemberConfList: try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.send(Unit)
    }

    suspend fun updateMemberStatus(actualSync: Long, status: Int): Boolean {
        val memberStatus = coroutineContext[MemberStateContext]?.state ?: throw NotInRoomException()
        var old: MemberStatusInfo
        // Stops with false as soon as the stored key is equal or newer. A successful swap keeps
        // isNotify and triggers a rebuild.
        do {
            old = memberStatus.value
            if (old.syncKey >= actualSync) return false
        } while (!memberStatus.compareAndSet(old, MemberStatusInfo(actualSync, status, old.isNotify)))
        getLogger2().info("RoomService", "updateMemberStatus: updated, from old=$old to new=${memberStatus.value}, try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.send(Unit)
        return true
    }

    /**
     * 邀请成员成为Anchor
     */
    suspend fun actualInviteAnchor(vids: Set<Long>, actualFromVid: Long?): Boolean {
        // Host-only. Refreshes the invitees' member info, then sends an invite with role 1 and an
        // estimated server sync key. On success it sets their command status to 1, which is
        // reported over voip and to the server, and refreshes room info. An unsuccessful response
        // returns false; exceptions propagate.
        val room = getHostRoomId()
        getLogger2().info("RoomService", "actualInviteAnchor: room=$room, vid=${vids.joinToString()}, actualFromVid=$actualFromVid")

        refreshMemberInfo(vids.map { MemberInfoId(appUserId = it) })

        val sync = with(coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()) {
            (System.nanoTime() / 1000000) - roomInfo.enterTime + roomInfo.serverTime
        }
        getLogger2().info("RoomService", "actualInviteAnchor: get member info over, try to invite: room=$room, sync=$sync")
        val req = RoomInviteReq(room, sync, vids.map { RoomInviteUser(it, 1) }, actualFromVid)
        val resp: BooleanResponse = withContext(getCurrentSession().dispatcher) {
            invite(req)
        }
        if (!resp.success) {
            getLogger2().warn("RoomService", "actualInviteAnchor: resp failed")
            return false
        }
        vids.associateWith { 1 }.also {
            getLogger2().info("RoomService", "actualInviteAnchor: $it")
            setCommandStatus(it)
        }
        refreshRoomInfo(false)
        return true
    }

    suspend fun updateRoomStatus(
        syncKey: Long,
        status: Int,
        duration: Long,
        invite: List<RoomMemberWithUser>
    ): Boolean {
        val thiz = kotlin.coroutines.coroutineContext
        val state = thiz[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()
        // Users are decoded and cached first; buildMembers pairs them with invite by index.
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
        while (true) {
            val currentStatus = state.value
            // A newer key replaces everything. An equal or older key only merges invitees: new ids
            // are added, and a stored entry not yet entered is replaced by one that has entered.
            // Example: stored A(not entered), update A(entered) and B gives A entered plus B, with
            // key and status unchanged.
            val targeStatus = if (currentStatus.syncKey < newStatus.syncKey) {
                // 新内容状态更新
                newStatus
            } else if (currentStatus.inviteUser.isNotEmpty() || newStatus.inviteUser.isNotEmpty()) {
                // 同步号不新：合并邀请成员，已进入的优先
                val vid2user = HashMap<String, InviteMemberData>()
                for (m in currentStatus.inviteUser) {
                    vid2user[m.iLinkUserId] = m
                }
                var hasUpdate = false
                for (m in newStatus.inviteUser) {
                    val old = vid2user[m.iLinkUserId]
                    if (old == null || (!old.isEnter && m.isEnter)) {
                        vid2user[m.iLinkUserId] = m
                        hasUpdate = true
                    }
                }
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
            // When the key advanced, the lifecycle event uses the new status. Otherwise it passes
            // the old status twice, and sendRoomStatusChangeEvent skips it if the lifecycle
            // already matches.
            sendRoomStatusChangeEvent(if (oldStatus.syncKey < syncKey) status else oldStatus.status, oldStatus.status)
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
            // Only strictly newer keys are accepted, and the invite list is carried over
            // unchanged. On success it sends the lifecycle event for the new status and returns
            // the replaced one.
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


    /**
     * Non-host reply to pending requests. It takes and clears joinedUids atomically, so each
     * request is answered once. Command 7 with the answer goes to 1L with the whole set, unless 1L
     * is pending itself, then to each pending vid. Returns true only if every send returned 0. An
     * exited voip returns false, and the taken ids are not put back.
     */
    suspend fun answerInvite(answer: Boolean): Boolean {
        if (getRoomFlag()) {
            // 自己同意拒绝？
            getLogger2().warn("RoomService", "answerInvite: answer yourself? maybe something wrong")
            return true
        }
        val thiz = kotlin.coroutines.coroutineContext
        val room = thiz[CoroutineRoomInfo] ?: throw NotInRoomException()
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
        if (!toAnswer.contains(1L)) {
            // 主持人不在待回复列表中时，先回复主持人
            val ret = service.sdk.sendCustomEvent(
                CustomCommandEventData(type = 7, accept = answer, vidSet = toAnswer.toSet()),
                1L
            )
            getLogger2().info("RoomService", "answerInvite: answer to host, ret=$ret, accept=$answer")
            needNotifysuccess = needNotifysuccess && ret == 0
        }
        for (vid in toAnswer) {
            val ret = service.sdk.sendCustomEvent(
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
        // The caller's own entry is found by iLinkUserId in the server list.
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
        // A newer server status is adopted. Otherwise, when the server's key is older than the
        // local one, the local status is sent again. force only decides whether that report also
        // goes over voip.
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

    /**
     * Guard used throughout this object: returns the room id for the host and throws
     * NotHostException for anyone else. Host-only methods call it first even when they ignore the
     * result.
     */
    suspend fun getHostRoomId(): String {
        val thiz = kotlin.coroutines.coroutineContext
        val room = thiz[CoroutineRoomInfo] ?: throw NotInRoomException()
        val roomId = room.roomInfo.roomId
        if (!room.roomInfo.isHost) {
            throw NotHostException(roomId)
        }
        return roomId
    }

    /**
     * Caches the creator, invitees and members in the database keyed by vid and returns their
     * decoded users. Invitee and member lists keep the server order so callers can pair them by
     * index.
     */
    suspend fun updateUserByRoomInfo(roomInfo: RemoteRoomInfo): RoomMemberList {
        val createUser =
            AppJson.json.decodeFromJsonElement<UserTO>(roomInfo.createUser.user)
        coroutineContext.requireDatabase()
            .put(userType.localKey(createUser.vid.toString()), roomInfo.createUser.user.toString())

        val inviteUser = upsertUserAndGetVidArray(roomInfo.inviteUsers)
        val members =
            upsertUserAndGetVidArray(roomInfo.members)
        return RoomMemberList(createUser, inviteUser, members)
    }

    suspend fun checkRecordDuration(minSeconds: Long) {
        // Whole seconds by integer division, e.g. 29,999 ms is 29 s and fails a 30 s minimum.
        val duration = getAudioDuration() / 1000
        getLogger2().info("RoomService", "checkRecordDuration: duration=${duration}, min=$minSeconds")
        if (duration < minSeconds) {
            throw DataSourceException(20006, "record duration shorter than $minSeconds")
        }
    }

    /**
     * Decodes each member's user JSON and writes the raw JSON under the user's vid key. Output
     * order and size match the input, which callers rely on when pairing by index. A decode
     * failure throws and stops the remaining writes.
     */
    suspend fun upsertUserAndGetVidArray(members: List<RoomMemberWithUser>): List<UserTO> {
        return members.map { data: RoomMemberWithUser ->
            AppJson.json.decodeFromJsonElement<UserTO>(data.user).also { user: UserTO ->
                val vid: Long = user.vid
                coroutineContext.requireDatabase().put(userType.localKey(vid.toString()), data.user.toString())
            }
        }.toList()
    }

    /**
     * Host-only, and the target must pass isInRoom. The command is reported over voip and to the
     * server through setCommandStatus.
     */
    suspend fun commandAnchorMute(vid: Long, mute: Boolean): Boolean {
        getLogger2().info("RoomService", "commandAnchorMute: vid=$vid, mute=$mute")
        getHostRoomId()
        if (!isInRoom(vid)) {
            getLogger2().warn("RoomService", "commandAnchorMute: this user is not anchor vid=$vid")
            return false
        }
        // 1 unmutes the anchor, 2 mutes it
        val command = if (!mute) 1 else 2
        setCommandStatus(SingleEntryMap(vid, command))
        return true
    }

    /**
     * Creates the room, invites the given vids with role 1 at backendSyncKey + 1, enters the room
     * and tells React Native a room was created. The invite response is only logged, so a failed
     * invite does not stop entering. An empty albumId is rejected with 10002 before any request.
     */
    suspend fun createAndEnterRoom(
        title: String,
        albumId: String,
        joinApprove: Boolean,
        remind: Boolean,
        inviterVids: Set<Long>,
        settings: RoomSettings,
    ): kotlinx.coroutines.CoroutineScope {
        getLogger2().info("RoomService", "createAndEnterRoom: start, title=$title, album=$albumId, private=$joinApprove, invite=${inviterVids.joinToString()}, remind=$remind, settings=$settings")
        if (albumId.isEmpty()) {
            throw DataSourceException(10002, "albumId cannot be empty")
        }

        val createResp: CreateRoomResp = withContext(getCurrentSession().dispatcher) {
            createRoom(title, albumId, joinApprove, remind)
        }
        getLogger2().info("RoomService", "createAndEnterRoom: create resp=$createResp, try to invite")

        val roomId: String = createResp.roomId
        if (inviterVids.isNotEmpty()) {
            val roomSyncKey: Long = createResp.backendSyncKey + 1
            val invites: List<RoomInviteUser> = (inviterVids.map { RoomInviteUser(it, 1) })
            val inviteReq = RoomInviteReq(roomId, roomSyncKey, invites)
            val inviteResp: BooleanResponse = withContext(getCurrentSession().dispatcher) {
                invite(inviteReq)
            }
            getLogger2().info("RoomService", "createAndEnterRoom: room=$roomId, invite resp=$inviteResp, try to enter")
        }

        val coroutineScope = enterRoom(roomId, settings)
        val modelUpdateEvent = ModelUpdateEvent(NamedJsonType.roomType, WizardAction.create, ModelEvent(roomId), albumId = albumId)
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, modelUpdateEvent)
        return coroutineScope
    }

    /**
     * Only the host gets a recording context. It is a new sketch row for the room plus a file
     * copier under the room's data path that splits parts at settings.partSize bytes. The push URL
     * is kept only when settings.livePush is on.
     */
    suspend fun createHostContextIfNeed(
        albumId: String,
        roomId: String,
        title: String,
        role: RoomRole,
        pushUrl: String?,
        settings: RoomSettings,
    ): CoroutineRoomHost? {
        if (role != RoomRole.host) {
            return null
        }

        val basePath = PlatformUtils.getDataSourcePath("room_record", roomId)
        val userId = coroutineContext.requireUserId()
        val db = coroutineContext.requireHearDatabase()
        // The sketch row starts at send state 0; the first recorded frame moves it to 7.
        val track = db.transactionWithResult<TrackSketch> {
            db.trackSketchQueries.insertTrackSketch(albumId, roomId, "", emptyList(), userId, basePath.path, title, PlatformUtils.currentTimeSeconds(), 0)
            db.trackSketchQueries.selectLatestSketch(roomId).executeAsOne()
        }
        val audio = RoomSketch(track, LocalFileCopier(basePath, Int.MAX_VALUE, true).also { it.maxPartBytes = settings.partSize.toLong() })

        if (!settings.livePush) {
            return CoroutineRoomHost(audio, null)
        }

        return CoroutineRoomHost(audio, pushUrl)
    }

    /**
     * The member's status key, status and notify flag become its MemberStatusInfo; the role type
     * goes through RoomRole.get.
     */
    fun createMemberInfo(member: RoomMemberWithUser, user: UserTO): HostMemberData {
        return HostMemberData(
            user,
            member.iLinkUserId,
            RoomRole.get(member.roleType),
            member.commandStatus,
            member.appVer,
            member.platform,
            member.isEnter,
            MemberStatusInfo(member.memberSyncKey, member.memberStatus, member.isNotify)
        )
    }

    /**
     * users must be at least as long as members; each member takes the user at its own index.
     */
    fun buildMembers(members: List<RoomMemberWithUser>, users: List<UserTO>): List<InviteMemberData> {
        return members.mapIndexed { index: Int, m: RoomMemberWithUser ->
            InviteMemberData(users[index], m.iLinkUserId, m.isEnter)
        }.toList()
    }

    /**
     * Keyed by iLink user id; for a duplicate id the later entry wins.
     */
    fun mapUsersById(members: List<RoomMemberWithUser>): Map<String, UserTO> {
        return members.associateBy({ it.iLinkUserId }, {
            AppJson.json.decodeFromJsonElement<UserTO>(it.user)
        })
    }

    /**
     * 退出房间。
     */
    suspend fun CoroutineScope.exitRoom(save: Boolean) {
        if (this !is RoomScope) {
            throw NotInRoomException()
        }
        logger().info("RoomService", "exitRoom: start, save=$save")
        // exitRoomCoroutine runs in the room's own context so that its context lookups find this
        // room.
        withContext(this.coroutineContext) {
            exitRoomCoroutine(this@exitRoom, save)
        }
        logger().info("RoomService", "exitRoom: execute end")
        exit()
        val voipService = this.roomClock
        // 此处使用脱离了 RoomScope 的 CoroutineScope，这样在 RoomScope 退出后，delay 还在执行。
        val exitJob = appScope().launch {
            exitRoomDelayJob(voipService)
        }
        // Waits for the room clock's job; only then is the delayed exit job cancelled if it is
        // still running.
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
            localId = ModelEvent(roomId),
            albumId = roomConfig.albumId,
        )
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
        logger().info("RoomService", "exitRoom: end")
    }

    /**
     * 生成 [RoomMemberListData] 对象，表示房间的成员列表数据。
     */
    suspend fun generateRoomMemberListData(): MemberListData {
        // Builds speaker and audience lists from shared state. The creator becomes a speaker as
        // host and invitees become anchors, with command and member status from matching host
        // members. Other host members, the caller if missing, and mini members not yet placed
        // become audience. Voice activity scores come from the native SDK during resume or when
        // the caller is a speaker.
        val audience = RoomRole.audience
        val selfId = coroutineContext.getUserId()
        val roomInfo = coroutineContext.requireRoom()
        val room = roomInfo.roomInfo
        val miniMemberMap = roomInfo.miniMemberMap.value
        val roleStatusInfo = coroutineContext.roleFlow.value
        val hostStatusInfo = coroutineContext.memberFlow.value
        val userMemberStatusInfoForGroupLive = coroutineContext.statusFlow.value
        val memberConfList = coroutineContext.userListFlow.value
        val voipService = coroutineContext.requireService
        val roomSettings = roomInfo.roomSettings
        val lifecycle = roomInfo.currentLifecycle()
        var selfMember: RoomMemberBuilder? = null
        // 记录属于自己的成员
        val foundSelfMember = { member: RoomMemberBuilder ->
            if (member.user.vid == selfId) {
                selfMember = member
            }
        }

        // Sort key: with orderBySupportAuthor supporters come first, otherwise members sort by
        // role ordinal. sortedBy is stable, so insertion order breaks ties.
        val sortKey: (RoomMemberData) -> Int = if (roomSettings.orderBySupportAuthor) {
            { if (it.user.supportAuthor) 0 else 1 }
        } else {
            { it.roleType.ordinal }
        }

        val speakerDataMap = LinkedHashMap<String, RoomMemberBuilder>()
        // 首先将主播作为成员构建出来
        val finalHostId = room.creatorILinkUserId
        // The creator is placed first with command and member status 1, which a matching host
        // member then overwrites.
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
            // The caller's level always comes from its own member status, overriding host data.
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

        // Ids of voip participants. With filterNotExitAnchor speakers must be among them, and
        // audience entries must never be.
        val onMicUserIds = HashSet<String>(memberConfList.size * 2)
        memberConfList.forEach {
            val uId = it.openId // 用户 ID
            onMicUserIds.add(uId)
            // 处于 resume 状态或自己在麦上时，获取最新的音量
            if (lifecycle == RoomEventType.resume || hasSelfSpeaker) {
                val member = speakerDataMap[uId] ?: return@forEach
                val memberId = it.id
                // Score is 0 once voip has exited; otherwise it is the native voice activity for
                // the participant's conference member id.
                val volume = if (voipService.isExited()) 0 else {
                    voipService.sdk.nativeSdk.GetVoiceActivity(memberId)
                }
                member.score = volume
            }
        }
        // 补充其余在房间内的用户
        miniMemberMap.forEach { (openId, miniMember) ->
            if (openId in userIdToHostMember ||
                (if (roomSettings.filterNotExitAnchor) openId in onMicUserIds else openId in speakerDataMap)
            ) return@forEach

            // Mini members fill the audience unless already placed. With filterNotExitAnchor, a
            // speaker who has left the conference can show up here as audience.
            userIdToHostMember[openId] = RoomMemberBuilder(
                user = miniMember,
                iLinkUserId = openId,
                roleType = audience,
                isEnter = true,
                isLocalCreated = true,
            )
        }

        // Audience entries must also be in miniMemberMap, so host members or the caller missing
        // from it are left out.
        return MemberListData(
            speaker = speakerDataMap
                .entries
                .asSequence()
                .map { (userId, member) ->
                    if (roomSettings.filterNotExitAnchor && userId !in onMicUserIds) null else member.build()
                }
                .filterNotNull()
                .sortedBy(sortKey)
                .toList(),
            audience = userIdToHostMember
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
        val session = coroutineContext.requireHost.fileSink.session
        val param = coroutineContext.getAudioParam()
        val length = session.sourceBytes
        // Raw PCM bytes to ms, assuming 16-bit samples: 32,000 bytes at 16000 Hz mono give
        // 32,000*8*1000/16000/16/1 = 1,000 ms. It counts sourceBytes, the raw input, not the
        // encoded output.
        return if (length == 0L) 0 else length * Byte.SIZE_BITS * 1000 / param.sampleRate / 16 / param.channels
    }

    /**
     * 远程接口，获取房间列表
     */
    suspend fun getRoomList(): List<RemoteRoomInfo> {
        // Needs no room context; the server's list is returned as it is.
        val resp = RoomRemoteService.getRoomList()
        logger().info("RoomService", "getRoomList: $resp")
        return resp.roomList
    }

    /**
     * 生成小程序分享图片，返回图片地址。
     */
    suspend fun getShareImageUrlForMiniProgram(toFriend: Boolean): String {
        logger().info("RoomService", "getShareImageUrlForMiniProgram: toFriend=$toFriend")
        val roomScope = coroutineContext[CoroutineRoomInfo]
            ?: throw NotInRoomException()
        val room = roomScope.roomInfo
        // 专辑信息
        val albumInfo = roomScope.albumInfo.value ?: run {
            AlbumService.syncGetAlbum(room.albumId)
        }
        // QR 图
        val qrCodeResult = roomScope.qrCodeResult.value
        // Friend shares carry no QR code and no fixed size; timeline shares use 750 by 904.
        val roomQrCodeResp = if (toFriend) {
            // 分享给朋友时不需要二维码
            null
        } else {
            if (qrCodeResult == null) {
                QRCodeService.getQrCode(roomScope.roomInfo.roomId).also {
                    roomScope.qrCodeResult.value = it
                }.image
            } else {
                qrCodeResult.image
            }
        }

        val sceneType = if (toFriend) "wehear_live_share_friend" else "wehear_live_share_timeline"

        val roomMembers = roomScope.memberState.value
        val audience = roomMembers.audience.size
        // Up to five named speakers contribute avatars. The cache key is sceneType_roomId, then
        // the avatar keys joined without separator, then _ and the audience count, e.g. prefix +
        // "a" + "b" + "_12".
        val speakerKeys = roomMembers.speaker.asSequence().filter { it.user.name.isNotEmpty() }.take(5)
            .map { it.user.avatar }
            .toList()
        val params = speakerKeys.joinToString(
            separator = "",
            prefix = "${sceneType}_${roomScope.roomInfo.roomId}",
            postfix = "_$audience"
        ) { it }
        logger().info("RoomService", "getShareImageUrlForMiniProgram: try to get avatar base64")
        val avatarList = ShareImageFlow(speakerKeys.asFlow())
            .filterNotNull()
            .toList()
        val (width, height) = if (toFriend) null to null else 750 to 904
        val body = InviteAudienceImageGenerateRequest(
            templateId = sceneType,
            cacheKey = params,
            width = width,
            height = height,
            replacements = InviteAudienceImageGenerateReplacement(
                albumTitle = albumInfo.name,
                username = room.creator.name,
                listener = audience,
                avatars = AppJson.json.encodeToString(avatarList),
                qrCode = roomQrCodeResp,
                roomTitle = room.title,
            )
        )
        logger().info("RoomService", "getShareImageUrlForMiniProgram: try to send generate request")
        val ret = QRCodeService.generateImage(body)
        logger().info("RoomService", "getShareImageUrlForMiniProgram: ret=$ret")
        return ret.url
    }

    /**
     * Called by an anchor to suggest inviting [vid]; the host sends the invite directly.
     */
    suspend fun suggestInviteAnchor(vid: Long): Boolean {
        getLogger().debugTag("RoomService", "suggestInviteAnchor: vid=$vid")
        if (vid == 0L) {
            throw DataSourceException(10002, "invite vid cannot be 0")
        }
        val roomInfo = coroutineContext[CoroutineRoomInfo]?.roomInfo ?: throw NotInRoomException()
        if (roomInfo.isHost) {
            getLogger().debugTag("RoomService", "suggestInviteAnchor: host send invite directly")
            // host invite directly here
            return inviteAnchorByRequest(vid, null)
        } else if (!isInRoom(null)) {
            getLogger().warnTag("RoomService", "suggestInviteAnchor: role wrong, ${roomInfo.roleType}")
            throw DataSourceException(20007, "suggest should called by anchor")
        }
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).streamIdMap.update { it + (vid to System.nanoTime() / 1000000) }
        // Command 8 goes to 1L with the target vid. The result is the send result, not the outcome
        // of the invite.
        val ret = coroutineContext[CoroutineVoipService]?.sendCustomEvent(
            CustomCommandEventData(8, actualToVid = vid),
            1L
        ) ?: throw NotInRoomException()
        getLogger().debugTag("RoomService", "suggestInviteAnchor: ret=$ret")
        return ret
    }

    /**
     * Host-only. An invite the host starts itself records its time in streamIdMap; one made for
     * another anchor adds the vid to the host's activeIds. Either way command 6 goes to the vid,
     * carrying the requester if there is one.
     */
    internal suspend fun inviteAnchorByRequest(vid: Long, actualFrom: Long?): Boolean {
        getLogger().debugTag("RoomService", "inviteAnchorByRequest: vid=$vid, actualFrom=$actualFrom")
        getHostRoomId()
        if (actualFrom == null) {
            // invited by the host itself: record the invite time
            (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).streamIdMap.update { it + (vid to System.nanoTime() / 1000000) }
        } else {
            coroutineContext.requireHost.activeIds.update { it + vid }
        }
        val ret = coroutineContext[CoroutineVoipService]?.sendCustomEvent(
            CustomCommandEventData(6, actualFromVid = actualFrom),
            vid
        ) ?: throw NotInRoomException()
        getLogger().debugTag("RoomService", "inviteAnchorByRequest: re=$ret")
        return ret
    }

    /**
     * The host invites the anchors directly; an anchor broadcasts the invite.
     */
    suspend fun inviteAnchors(vids: Set<Long>): Boolean {
        // Host path invites directly. Non-hosts must be anchors and send command 9 with the whole
        // set to 1L instead.
        if (getRoomFlag()) {
            return actualInviteAnchor(vids, null)
        }
        if (!isInRoom(null)) {
            throw DataSourceException(20007, "invite should be called by anchor")
        }

        val ret = coroutineContext[CoroutineVoipService]?.sendCustomEvent(
            CustomCommandEventData(9, vidSet = vids),
            1L
        ) ?: throw NotInRoomException()
        getLogger().debugTag("RoomService", "inviteAnchors: ret=$ret")
        return ret
    }

    suspend fun inviteAudience(vids: Set<Long>): Boolean {
        if (vids.isEmpty()) {
            return true
        }
        // Invites with role 2. The host uses the estimated server time as sync key. A non-host
        // uses the room status key plus 1, e.g. 5,000,000 becomes 5,000,001. Empty input returns
        // true without a request.
        val roomId = coroutineContext.getRoomId()
        val timeInSec: Long
        val serverTime: Long
        if (!getRoomFlag()) {
            val statusInfo = (coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value
            timeInSec = statusInfo.syncKey

            serverTime = 1
        } else {
            val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            timeInSec = System.nanoTime() / 1000000 - roomInfo.roomInfo.enterTime
            serverTime = roomInfo.roomInfo.serverTime
        }
        val sync = timeInSec + serverTime
        getLogger().debugTag("RoomService", "inviteAudience: room=$roomId, sync=$sync, vid=${vids.joinToString()}")
        val req = RoomInviteReq(
            roomId = roomId,
            roomSyncKey = sync,
            invite = vids.map {
                RoomInviteUser(it, 2)
            }
        )
        val resp: BooleanResponse = withContext(Dispatchers.IO) {
            invite(req)
        }
        getLogger().debugTag("RoomService", "inviteAudience: resp=$resp")
        return resp.success
    }

    /**
     * 30 minutes in ms (1,800,000); enterRoom refreshes an iLink login older than this.
     */
    private const val LAST_LOGIN_EXPIRE_TIME = 1000L * 60 * 30

    /**
     * Joins a room and returns its RoomScope. It ensures a recent iLink login and an instance
     * ident, then calls the server enter, retrying once unless cancelled. Destroyed rooms and
     * incomplete responses are rejected. It builds the initial state and the host recording
     * context, starts the voip event loop, runs settings.init and joins voip. Only a successful
     * join launches the background loops and jobs; a failed join sends joinFailed and still
     * returns the scope.
     */
    suspend fun enterRoom(
        roomId: String,
        settings: RoomSettings,
    ): RoomScope {
        getLogger2().e(
            "RoomService",
            "enterRoom: room=$roomId, settings=$settings",
        )
        // The iLink login is only trusted while the network instance exists and the login is recent enough
        val inTime = if (ILinkService.handle.value != 0L) {
            // Example: a last login at 100,000 ms with now at 2,000,000 is 1,900,000 ms old, over
            // the limit, so the instance is created again.
            val loginInTime =
                System.nanoTime() / 1_000_000 - ILinkService.lastLoginMillis.value < LAST_LOGIN_EXPIRE_TIME
            if (!loginInTime) {
                getLogger2().e(
                    "ILinkService",
                    "isNetworkInstanceCreatedOrLoginInTime: over time ${System.nanoTime() / 1_000_000 - ILinkService.lastLoginMillis.value}",
                )
            }
            loginInTime
        } else {
            false
        }
        if (!inTime) {
            getLogger2().e("RoomService", "enterRoom: try to auth iLink first")
            // If createNetworkInstance returns a job, enterRoom waits for it before reading the
            // handle.
            ILinkService.createNetworkInstance(true)?.also {
                getLogger2().e("RoomService", "enterRoom: try to auth iLink waiting")
                it.join()
            }
            getLogger2().e("RoomService", "enterRoom: try to auth iLink end")
        }

        val handle = ILinkService.handle.value
        getLogger2().e("ILinkService", "getInstanceIdent: handle=$handle")
        val instanceIdent = if (handle == 0L) {
            null
        } else {
            PlatformILinkNetworkService.network.getInstanceIdent(handle).also {
                getLogger2().e("ILinkService", "getInstanceIdent: ident=$it")
            }
        }
        // A zero handle or a missing ident aborts with 20011.
        val ident = instanceIdent ?: throw DataSourceException(
            20011,
            "get ident failed",
        )
        getLogger2().e("RoomService", "enterRoom: room=$roomId, ident=$ident")

        val onceEnterRoom = suspend {
            withContext(getCurrentSession().dispatcher) {
                val beginTime = System.nanoTime()
                try {
                    this.enterRoom(roomId)
                } finally {
                    val duration = (System.nanoTime() - beginTime) / 1_000_000
                    getLogger2().e("RoomService", "enterRoom: enter room cost=$duration")
                }
            }
        }
        // One retry: after a first failure, checkCanceled rethrows on cancellation; otherwise the
        // second attempt runs and its error propagates.
        val enterResp = try {
            onceEnterRoom()
        } catch (t: Throwable) {
            getLogger2().logThrowable("RoomService", "enterRoom: failed at times ${0}", t)
            checkCanceled()
            onceEnterRoom()
        }
        getLogger2().e("RoomService", "enterRoom: enter ok, resp=${enterResp}")
        val roomInfo = enterResp.roomInfo
        if (roomInfo.roomStatus == 5) {
            getLogger2().e(
                "RoomService",
                "enterRoom: room already destroyed, room=${roomId}",
            )
            throw RoomDestroyedException(roomInfo)
        }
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
        // Members are paired with the decoded users by index, and the caller's own entry seeds the
        // initial member status.
        roomInfo.members.forEachIndexed { index, statusInfo ->
            createMemberInfo(
                statusInfo,
                creator.memberUsers[index],
            ).also {
                if (it.user.vid == loginId) {
                    access = it
                }
                forMembers.add(it)
            }
        }
        val invitees = buildMembers(roomInfo.inviteUsers, creator.inviteUsers)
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
            creator = creator.creatorUser,
            creatorILinkUserId = roomInfo.createUser.iLinkUserId,
            createTime = roomInfo.createTime, // 创建时间
            roomToken = enterResp.roomToken, // 房间token
            iLinkUserId = enterResp.iLinkUserId, // iLinkUserId
            roleType = role, // 角色
            serverTime = enterResp.backendSyncKey,
            isPrivate = roomInfo.isPrivate,
        )
        val roomStatusInfo = RoomStatusInfo(
            syncKey = roomInfo.roomSyncKey,
            status = roomInfo.roomStatus,
            duration = roomInfo.recordDuration,
            inviteUser = invitees,
        )
        val hostStatusInfo = HostStatusInfo(
            syncKey = roomInfo.hostSyncKey,
            members = forMembers,
        )
        // Without an own entry, the member status starts at key Long.MIN_VALUE, so any server
        // status counts as newer.
        val loginStatus = access?.statusInfo ?: MemberStatusInfo(
            Long.MIN_VALUE,
            1,
            false,
        )
        val memberInfoMap = mapUsersById(roomInfo.miniMembers)
        val creatorMemberInfo = RoomMemberData(
            user = creator.creatorUser,
            iLinkUserId = roomInfo.createUser.iLinkUserId,
            roleType = RoomRole.get(roomInfo.createUser.roleType),
            commandStatus = roomInfo.createUser.commandStatus,
            memberStatus = roomInfo.createUser.memberStatus,
            isEnter = true,
            volume = 0,
            isMini = false,
        )
        val roomHost = createHostContextIfNeed(
            albumId = roomInfo.albumId,
            roomId = roomId,
            title = title,
            role = role,
            pushUrl = enterResp.pushUrl,
            settings = settings,
        )
        val roomContext = RoomScope(
            roomInfo = roomInfoObj,
            roomSettings = settings,
            roomStatusInfo = roomStatusInfo,
            hostStatusInfo = hostStatusInfo,
            memberStatusInfo = loginStatus,
            micEnabled = 0,
            cameraEnabled = 0,
            user = login,
            isHost = role == RoomRole.host,
            miniMemberMap = memberInfoMap,
            sdkAppId = ident,
            creatorMember = creatorMemberInfo,
            hostInfo = roomHost,
        )
        // The voip event loop is launched before settings.init and the join.
        if (roomContext.isActive) {
            roomContext.launch {
                roomContext.startLoopVoipEvent()
            }
        }
        settings.init?.also {
            getLogger2().e("RoomService", "enterRoom: native init start")
            it.invoke(roomContext.coroutineContext)
            getLogger2().e("RoomService", "enterRoom: native init end")
        }
        val joinResult = withContext(roomContext.coroutineContext) {
            joinRoomCoroutine(roomContext)
        }
        getLogger2().e(
            "RoomService",
            "enterRoom: join ans=${joinResult}",
        )
        // The loops run only after a successful join; on joinFailed the caller gets the scope back
        // without them.
        if (!joinResult) {
            roomContext.coroutineRoomInfo.sendLifecycleCode(RoomEventType.joinFailed)
        } else {
            roomContext.coroutineRoomInfo.sendLifecycleCode(RoomEventType.join)
            roomContext.launch(CoroutineName("RoomLoopGetRecordData")) {
                RoomRecordLoopJob(roomContext).run()
            }
            roomContext.launch(CoroutineName("RoomLoopRefreshData")) {
                RoomRefreshDataJob().run()
            }
            roomContext.launch(CoroutineName("RoomLoopEmitMemberListData")) {
                RoomMemberListGenJob().run()
            }
            roomContext.launch(CoroutineName("RoomLoopRefreshMemberListData")) {
                RoomMemberListRefreshJob().run()
            }
            val currentRole = roomContext.coroutineRoomInfo.roomInfo.roleType
            when (currentRole) {
                RoomRole.host -> {
                    roomContext.launch {
                        RoomAudioInitJob(roomContext, roomContext).run()
                    }
                    Unit
                }
                RoomRole.anchor -> {
                    roomContext.launch {
                        RoomSelfMuteJob(roomContext).run()
                    }
                }
                else -> Unit
            }
            roomContext.launch {
                RoomModelUpdateJob(roomContext).run()
            }

            roomContext.launch {
                initQrCodeJob(roomContext)
            }
            // The room's album, whose name the room's shares carry.
            roomContext.launch {
                runCatching { AlbumService.syncGetAlbum(roomContext.coroutineRoomInfo.roomInfo.albumId) }.onSuccess { roomContext.coroutineRoomInfo.albumInfo.value = it }
            }
        }
        return roomContext
    }
}
