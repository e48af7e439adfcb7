/*
 * Creates the coroutine scope of one room: its context combines the login session context with a
 * room-only SupervisorJob, a name and the room's state elements, so code launched in it can look
 * each one up by key. exit tears the room down in a fixed order, closing its channels before
 * cancelling the job and waiting for it to finish.
 */
package app.voip.room

import app.getLogger2
import app.requireLoginSession
import app.util.PlatformUtils
import com.tencent.weread.ds.hear.user.UserTO
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin

private const val TAG = "RoomScope"

class RoomScope(
    roomInfo: RoomInfo,
    roomSettings: RoomSettings,
    roomStatusInfo: RoomStatusInfo,
    hostStatusInfo: HostStatusInfo,
    memberStatusInfo: MemberStatusInfo,
    micEnabled: Int,
    cameraEnabled: Int,
    user: UserTO,
    isHost: Boolean,
    miniMemberMap: Map<String, UserTO>,
    sdkAppId: Long,
    creatorMember: RoomMemberData,
    val hostInfo: CoroutineRoomHost?
) : CoroutineScope {

    /**
     * The voip service is created with isImprove set only for the host.
     */
    val roomClock = CoroutineVoipService(
        sdk = app.live.LiveSdk(),
        ilinkIdent = sdkAppId,
        isImprove = isHost
    )

    val roomStatusHolder = RoomStatusHolder(roomStatusInfo)
    val hostStatusHolder = RoomStateContext(hostStatusInfo)
    val memberStatusHolder = MemberStateContext(memberStatusInfo)
    /**
     * The audio parameters come from the host's file sink; without hostInfo they are null, and
     * CoroutineRoomInfo then uses AudioParam.DEFAULT.
     */
    val coroutineRoomInfo = CoroutineRoomInfo(
        roomInfo = roomInfo,
        roomSettings = roomSettings,
        micEnabled = micEnabled,
        cameraEnabled = cameraEnabled,
        audioParam = hostInfo?.fileSink?.sketch?.audio_param,
        user = user,
        creator = creatorMember,
        initMiniMemberMap = miniMemberMap
    )
    override val coroutineContext: CoroutineContext

    private val job: Job

    init {
        val sessionContext = requireLoginSession().coroutineContext
        // The job is a child of the session job, so ending the session cancels the room, while a
        // failing room coroutine does not cancel its siblings.
        job = SupervisorJob(sessionContext[Job])
        val rootName = "RoomScope:${roomInfo.roomId}"
        // Elements with the same key replace earlier ones, so the main dispatcher added last
        // overrides the session's dispatcher, and a missing hostInfo adds nothing.
        coroutineContext = sessionContext
            .plus(CoroutineName(rootName))
            .plus(job)
            .plus(roomClock)
            .plus(coroutineRoomInfo)
            .plus(ParticipantListContext())
            .plus(roomStatusHolder)
            .plus(hostStatusHolder)
            .plus(memberStatusHolder)
            .plus(hostInfo ?: EmptyCoroutineContext)
            .plus(PlatformUtils.mainDispatcher)
    }

    internal suspend fun exit() {
        getLogger2().info(TAG, "exit: start, try to release room channel")
        // Set first so that later lifecycle and status sends are dropped rather than sent to
        // closed channels.
        coroutineRoomInfo.lifecycleClosed.value = true
        coroutineRoomInfo.hostStatusChannel.close()
        coroutineRoomInfo.memberStatusChannel.close()
        coroutineRoomInfo.roomStatusChannel.close()
        coroutineRoomInfo.audioStatusChannel.close()
        coroutineRoomInfo.mediaChannel.close()
        coroutineRoomInfo.audioRecordHolder.value?.release()
        // Cancelling the waiting job resumes any caller suspended in waitingUntilJoin.
        if (coroutineRoomInfo.waitingJoinJob.isActive) {
            coroutineRoomInfo.waitingJoinJob.cancel()
        }
        getLogger2().info(TAG, "exit: start, try to release host channel")
        hostInfo?.release()
        getLogger2().info(TAG, "exit: start, try to release voip")
        roomClock.release()
        getLogger2().info(TAG, "exit: start, try to cancel job")
        // Runs last so coroutines still running in the room are cancelled only after its resources
        // are released, and exit returns only once they have finished.
        job.cancelAndJoin()
        getLogger2().info(TAG, "exit: end")
    }
}
