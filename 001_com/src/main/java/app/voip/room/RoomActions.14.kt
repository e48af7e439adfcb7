package app.voip.room

import app.getDispatchers
import app.getLogger
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.RoomInviteReq
import com.tencent.weread.ds.hear.voip.room.RoomInviteUser
import com.tencent.weread.ds.remote.BooleanResponse
import flow.addToSet
import flow.putMapEntry
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

internal object RoomActions {

    /**
     * Called by an anchor to suggest inviting [vid]; the host sends the invite directly.
     */
    suspend fun suggestInviteAnchor(vid: Long): Boolean {
        getLogger().debugTag("RoomService", "suggestInviteAnchor: vid=$vid")
        // A zero vid is rejected with code 10002 before any room state is read.
        if (vid == 0L) {
            throw DataSourceException(10002, "invite vid cannot be 0")
        }
        // Outside a room context this throws NotInRoomException before any role check.
        val roomInfo = coroutineContext[CoroutineRoomInfo]?.roomInfo ?: throw NotInRoomException()
        if (roomInfo.isHost) {
            getLogger().debugTag("RoomService", "suggestInviteAnchor: host send invite directly")
            // host invite directly here
            return inviteAnchorByRequest(vid, null)
        } else if (!isInRoom(null)) {
            getLogger().warnTag("RoomService", "suggestInviteAnchor: role wrong, ${roomInfo.roleType}")
            throw DataSourceException(20007, "suggest should called by anchor")
        }
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).streamIdMap.putMapEntry(vid, System.nanoTime() / 1000000)
        val ret = coroutineContext[CoroutineVoipService]?.sendCustomEvent(
            command = CustomCommandEventData(8, streamId = vid),
            roomId = 1L
        ) ?: throw NotInRoomException()
        getLogger().debugTag("RoomService", "suggestInviteAnchor: ret=$ret")
        return ret
    }

    internal suspend fun inviteAnchorByRequest(vid: Long, actualFrom: Long?): Boolean {
        getLogger().debugTag("RoomService", "inviteAnchorByRequest: vid=$vid, actualFrom=$actualFrom")
        getHostRoomId()
        // A null actualFrom means the host is inviting on its own; otherwise the host acts on an
        // anchor's suggestion and marks vid as active.
        if (actualFrom == null) {
            // invited by the host itself: record the invite time
            (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).streamIdMap.putMapEntry(vid, System.nanoTime() / 1000000)
        } else {
            coroutineContext.requireHost().activeIds.addToSet(vid)
        }
        val ret = coroutineContext[CoroutineVoipService]?.sendCustomEvent(
            command = CustomCommandEventData(6, fromVid = actualFrom),
            roomId = vid
        ) ?: throw NotInRoomException()
        getLogger().debugTag("RoomService", "inviteAnchorByRequest: re=$ret")
        return ret
    }

    /**
     * The host invites the anchors directly; an anchor broadcasts the invite.
     */
    suspend fun inviteAnchors(vids: Set<Long>): Boolean {
        if (isHost()) {
            return inviteAnchorsByHost(vids)
        }
        if (!isInRoom()) {
            throw DataSourceException(20007, "invite should be called by anchor")
        }

        val ret = coroutineContext[CoroutineVoipService]?.sendCustomEvent(
            command = CustomCommandEventData(9, streamIdSet = vids),
            roomId = 1L
        ) ?: throw NotInRoomException()
        getLogger().debugTag("RoomService", "inviteAnchors: ret=$ret")
        return ret
    }

    suspend fun inviteAudience(vids: Set<Long>): Boolean {
        // An empty set succeeds with no request sent.
        if (vids.isEmpty()) {
            return true
        }
        val roomId = coroutineContext.getRoomId()
        val timeInSec: Long
        val serverTime: Long
        if (!isHost()) {
            val statusInfo = (coroutineContext[RoomStatusHolder]?.roomStatus ?: throw NotInRoomException()).value
            timeInSec = statusInfo.syncKey

            serverTime = 1
        } else {
            val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            // Host path: sync is serverTime advanced by the milliseconds elapsed locally since
            // entering, on the same monotonic clock as enterTime. Example: enterTime 5000, now
            // 8000, serverTime 1000000 gives sync 1003000.
            timeInSec = System.nanoTime() / 1000000 - roomInfo.roomInfo.enterTime
            serverTime = roomInfo.roomInfo.serverTime
        }
        val sync = timeInSec + serverTime
        getLogger().debugTag("RoomService", "inviteAudience: room=$roomId, sync=$sync, vid=${vids.joinToString()}")
        val req = RoomInviteReq(
            roomId = roomId,
            syncKeyMs = sync,
            userList = vids.map {
                RoomInviteUser(it, 2)
            }
        )
        // The network call runs on the IO dispatcher so the caller's context is not blocked.
        val resp: BooleanResponse = withContext(getDispatchers().io()) {
            RoomRemote.invite(req)
        }
        getLogger().debugTag("RoomService", "inviteAudience: resp=$resp")
        return resp.success
    }

}
