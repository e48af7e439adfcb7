package app.voip.roomscope

import androidx.lifecycle.MutableLiveData
import app.voip.room.CoroutineRoomInfo
import app.voip.room.MemberListData
import app.voip.room.RoomActions
import app.voip.room.RoomActions.exitRoom
import app.voip.room.RoomEventType
import app.voip.room.RoomScope
import app.voip.room.RoomStatusInfo
import app.voip.room.TargetedCustomCommand
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recorder.ViewModelHost
import record.Record
import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * The voice room the user is in, as the recorder pages see it: the room's coroutine scope, its
 * state as LiveData for the pages, and the recorder host whose sessions capture into the room.
 * Made by RoomScopeManager once the room is entered.
 */
class RecordRoom(
    val roomScopeManager: RoomScopeManager,
    @JvmField val roomScope: CoroutineScope,
) {
    /** Set once the room is being left, so a second exit returns early. */
    @Volatile
    var released = false

    /**
     * Set once the host has sent the room's global notification from the invite page; the page
     * reads it back as hasNotifyGlobal.
     */
    var isHost = false

    /** Id of the RecorderWorker that keeps the room alive. */
    var sessionId: UUID? = null

    /** The last lifecycle event once the room has ended (destroyed or an error); null while it lives. */
    @Volatile
    var lastLifecycleState: RoomEventType? = null

    val status = MutableLiveData<RoomEventType>()
    val lifecycleLiveData = MutableLiveData<RoomEventType>()
    val roomStatusLiveData = MutableLiveData<RoomStatusInfo>()
    val memberListLiveData = MutableLiveData<MemberListData>()

    /** Recorded time of the room in ms. */
    val elapsedLiveData = MutableLiveData(0L)

    /** The vid of the member whose invitation to speak is on screen; null while none is. */
    val invitePopupLiveData = MutableLiveData<Long?>(null)

    /** Records which invitation popup is shown: the inviter's vid, or null once it is hidden. */
    fun onPopupVisibilityChanged(inviterVid: Long?) {
        invitePopupLiveData.postValue(inviterVid)
    }

    /** Volume samples of what the room records: level and time in ms. */
    val volumeChannel = Channel<IntLongPair>(Channel.UNLIMITED)

    val audioSender = VoipAudioSender()

    /** Where the room's recorder sessions write: each frame goes to the room's voice engine. */
    val audioEngine: Record by lazy {
        RoomRecordSink(GlobalContext.get().get<Application>(), this, processingEnabled = true, debugDump = false)
    }

    /** The recorder host of the room; RoomScopeManager starts its sessions. */
    val context = kotlinx.coroutines.flow.MutableStateFlow<ViewModelHost?>(
        ViewModelHost.get(GlobalContext.get().get<Application>(), RoomConfigProvider(this), RoomInfoSupplier(this), RoomCallbackListener(this))
    )

    private val volumes = ArrayList<IntLongPair>()

    val roomInfo: CoroutineRoomInfo
        get() = (roomScope as? RoomScope)?.coroutineRoomInfo
            ?: roomScope.coroutineContext[CoroutineRoomInfo]
            ?: throw NotInRoomException()

    /** Commands the host sends to this member. */
    val commandChannel: ReceiveChannel<TargetedCustomCommand>
        get() = roomInfo.hostStatusChannel

    init {
        val info = roomScope.coroutineContext[CoroutineRoomInfo] ?: (roomScope as? RoomScope)?.coroutineRoomInfo
        if (info != null) {
            roomScope.launch {
                info.lifecycleChannel.collect {
                    if (it == RoomEventType.destroyed || it.isError) lastLifecycleState = it
                    status.postValue(it)
                    lifecycleLiveData.postValue(it)
                }
            }
            roomScope.launch {
                info.memberState.collect { memberListLiveData.postValue(it) }
            }
            roomScope.launch {
                for (record in info.audioStatusChannel) {
                    elapsedLiveData.postValue(record.diffTime)
                    val sample = IntLongPair(record.volume, record.diffTime)
                    synchronized(volumes) { volumes.add(sample) }
                    volumeChannel.trySend(sample)
                }
                volumeChannel.close()
            }
        }
    }

    private suspend fun <T> inRoom(block: suspend CoroutineScope.() -> T): T =
        withContext(roomScope.coroutineContext, block)

    suspend fun startRecord() = inRoom { RoomActions.setRoomRecord(true, roomInfo.roomInfo.isHost) }

    suspend fun pauseRecord() = inRoom { RoomActions.setRoomRecord(false, roomInfo.roomInfo.isHost) }

    suspend fun resumeRecord() = startRecord()

    /**
     * Mutes or unmutes the own microphone; with needNotify the room is told of the new member state
     * (1 inactive, 2 active).
     */
    suspend fun mute(mute: Boolean, needNotify: Boolean) = inRoom {
        muted = mute
        if (needNotify) RoomActions.setSelfMemberActive(!mute)
    }

    @Volatile
    var muted = false
        private set

    /** Leaves the room; with notifyServer the record is kept as a draft. */
    suspend fun exit(notifyServer: Boolean) = roomScope.exitRoom(notifyServer)

    suspend fun sendAudioData(data: ByteArray, length: Int): Int = inRoom { audioSender.sendAudio(data, length) }

    /**
     * The volumes recorded so far, one level per cell of cellDurationMs (the loudest sample of
     * the cell), with the time of the last sample.
     */
    fun histogramData(cellDurationMs: Int): AudioPacket {
        val samples = synchronized(volumes) { volumes.toList() }
        val cells = ArrayList<Int>()
        var cellEnd = cellDurationMs.toLong()
        var level = 0
        for (sample in samples) {
            while (sample.timestamp >= cellEnd) {
                cells.add(level)
                level = 0
                cellEnd += cellDurationMs
            }
            level = maxOf(level, sample.index)
        }
        return AudioPacket(cells, cellDurationMs, samples.lastOrNull()?.timestamp ?: 0L)
    }
}
