/*
 * Holds the shared state of one voice room and is placed in the room's coroutine context, so
 * coroutines can find it with coroutineContext[CoroutineRoomInfo]. The room lifecycle is a
 * replaying shared flow that starts at enter and is fed through sendLifecycleCode. A job launched
 * at construction waits for the first event other than enter, and waitingUntilJoin suspends
 * callers on that job. Status events go through buffered channels, and the mutable room values sit
 * in atomics so they can be read and swapped from any coroutine.
 */
package app.voip.room

import app.datasource2.AacEncoder
import app.getLogger2
import app.requireLoginSession
import kotlinx.coroutines.flow.receiveAsFlow
import com.tencent.weread.ds.hear.share.QRCodeResult
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.weread.ds.hear.voip.room.AudioParam
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow

private const val TAG = "RoomScope"

class CoroutineRoomInfo(
    val roomInfo: RoomInfo,
    val roomSettings: RoomSettings,
    micEnabled: Int,
    cameraEnabled: Int,
    audioParam: AudioParam?,
    val user: UserTO,
    creator: RoomMemberData,
    initMiniMemberMap: Map<String, UserTO>,
) : AbstractCoroutineContextElement(CoroutineRoomInfo) {

    /**
     * Replay of 5 with DROP_OLDEST means emit never suspends, and the newest replayed event is the
     * current lifecycle; seeding it with enter makes currentLifecycle start at enter.
     */
    val lifecycleChannel = MutableSharedFlow<RoomEventType>(
        replay = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    ).also {
        it.tryEmit(RoomEventType.enter)
    }
    /**
     * Conflated: only the newest status waits for a reader, so send never suspends.
     */
    val roomStatusChannel = Channel<Int>(Channel.CONFLATED)
    val roomStatusFlow = roomStatusChannel.receiveAsFlow()
    /**
     * Holds up to 10 commands; an 11th send drops the oldest one instead of suspending.
     */
    val hostStatusChannel =
        Channel<TargetedCustomCommand>(10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val memberStatusChannel =
        Channel<RoomQuestion>(10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * With a drop policy, a zero-capacity channel acts as a one-slot buffer that keeps the newest
     * record, so senders never wait for the reader.
     */
    val audioStatusChannel = Channel<RoomRecordData>(
        Channel.RENDEZVOUS,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val mediaChannel = Channel<Unit>(Channel.CONFLATED)
    /**
     * The member list starts with only the creator and an empty second list.
     */
    val memberState =
        MutableStateFlow(
            MemberListData(
                listOf(creator),
                emptyList()
            )
        )
    val audioParamState = atomic(audioParam ?: AudioParam.DEFAULT)
    val audioRecordHolder = atomic<app.datasource2.AacEncoder?>(null)
    val micEnabled = atomic(micEnabled)
    val cameraEnabled = atomic(cameraEnabled)
    val volumeLevel = atomic(0)
    val streamIdMap = atomic<Map<Long, Long>>(emptyMap())
    val joinedUids = atomic(emptySet<Long>())
    val miniMemberMap = atomic(initMiniMemberMap)
    val qrCodeResult = atomic<QRCodeResult?>(null)
    val albumInfo = atomic<AlbumVO?>(null)
    /**
     * While true, sendLifecycleCode drops callEnd events.
     */
    private val markExistingState =
        atomic(false)

    val lifecycleClosed = atomic(false) // lifecycle is closed or not

    /**
     * The fallback to enter only applies if the replay cache is empty, which the seeding emit
     * normally prevents.
     */
    fun currentLifecycle(): RoomEventType {
        return lifecycleChannel.replayCache.lastOrNull() ?: RoomEventType.enter
    }

    /**
     * Lock-free lazy creation of one shared encoder. If two callers both see null, both build one,
     * and only one compareAndSet succeeds; the loser releases its encoder and recurses, then
     * returns the winner's stored encoder.
     */
    fun acquireAudioRecord(): app.datasource2.AacEncoder {
        val oldRecord = audioRecordHolder.value
        if (oldRecord != null) {
            return oldRecord
        }
        val newRecord = app.datasource2.AacEncoder(
            1024,
            48000,
            audioParamState.value
        )
        if (audioRecordHolder.compareAndSet(null, newRecord)) {
            return newRecord
        }
        // another caller stored its encoder first: drop ours and retry
        newRecord.release()
        return acquireAudioRecord()
    }

    fun markExisting(isExisting: Boolean) {
        getLogger2().info(TAG, "markExisting: $isExisting")
        markExistingState.value = isExisting
    }

    /**
     * Checks run in order: a closed lifecycle or an already destroyed room drops every code, so
     * destroyed is final; while markExisting(true) is set, callEnd alone is dropped. Emit cannot
     * suspend here because the flow drops its oldest replay entry.
     */
    internal suspend fun sendLifecycleCode(code: RoomEventType) {
        getLogger2().info(TAG, "sendLifecycleCode: code=$code")
        if (lifecycleClosed.value) {
            getLogger2().info(TAG, "sendLifecycleCode: lifecycle already closed, just ignored $code")
            return
        }
        if (currentLifecycle() == RoomEventType.destroyed) {
            getLogger2().info(TAG, "sendLifecycleCode: already destroyed, just ignored $code")
            return
        }
        if (markExistingState.value && code == RoomEventType.callEnd) {
            getLogger2().info(TAG, "sendLifecycleCode: exiting and code is $code, just ignored")
            return
        }
        runCatching {
            lifecycleChannel.emit(code)
        }.onFailure {
            getLogger2().error(TAG, "sendLifecycleCode: failed", it)
        }
    }

    internal suspend fun sendStatusChange(type: Int) {
        getLogger2().debug(TAG, "sendStatusChange: type=$type")
        // Sending to a closed channel throws, so closed channels are skipped up front; runCatching
        // still covers a close that happens between the check and the send.
        if (roomStatusChannel.isClosedForSend || lifecycleClosed.value) {
            getLogger2().debug(
                TAG,
                "sendStatusChange: status channel already closed, just ignored $type"
            )
            return
        }
        runCatching {
            roomStatusChannel.send(type)
        }.onFailure {
            getLogger2().error(TAG, "sendStatusChange: send event failed", it)
        }
    }

    /**
     * Runs in the login session scope. If the room has already left enter, it ends at once;
     * otherwise it collects the lifecycle flow until an event other than enter arrives.
     */
    val waitingJoinJob: kotlinx.coroutines.Job = requireLoginSession().launch {
        val current = currentLifecycle()
        if (current != RoomEventType.enter) {
            getLogger2().info(TAG, "waitingJoinJob: end, current=$current")
            return@launch
        }
        getLogger2().info(TAG, "waitingJoinJob: start collect")
        lifecycleChannel.asSharedFlow().collect {
            if (it != RoomEventType.enter) {
                getLogger2().info(TAG, "onReceiverLifecycle: stop waiting join job")
                // A shared flow collection never ends by itself, so the job cancels itself to stop
                // collecting and release anyone joined on it.
                waitingJoinJob.cancel()
            }
        }
    }

    /**
     * Suspends until the waiting job ends, then returns false only when the room was destroyed
     * meanwhile; for example, enter then joined gives true, while enter then destroyed gives
     * false.
     */
    internal suspend fun waitingUntilJoin(): Boolean {
        val name = coroutineContext[CoroutineName]?.name
        if (waitingJoinJob.isActive) {
            getLogger2().debug(TAG, "waitingUntilJoin: waiting job is active, suspend $name")
            runCatching {
                waitingJoinJob.join()
            }.onFailure {
                getLogger2().error(TAG, "waitingUntilJoin: join failed", it)
            }
        }
        return currentLifecycle() != RoomEventType.destroyed
    }

    /**
     * Serves as the context key for finding this element in a coroutine context.
     */
    companion object Key : CoroutineContext.Key<CoroutineRoomInfo>
}
