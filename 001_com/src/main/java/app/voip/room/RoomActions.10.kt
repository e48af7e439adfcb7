package app.voip.room

import app.getCurrentSession
import app.getLogger2
import com.tencent.weread.ds.hear.voip.room.MemberInfoId
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import com.tencent.weread.ds.hear.voip.room.RoomInviteReq
import com.tencent.weread.ds.hear.voip.room.RoomInviteUser
import com.tencent.weread.ds.hear.voip.room.RoomMemberWithUser
import com.tencent.weread.ds.remote.BooleanResponse
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

object RoomActions {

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
        // A null result means the merge was rejected, so no refresh is emitted.
        if (old == null) {
            getLogger2().info("RoomService", "updateHostStatus: invalid room now=${hostStatus.value}, update=$updated")
            return false
        }
        getLogger2().info("RoomService", "updateHostStatus: updated, from old=$old to new=$updated, try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.emit(Unit)
        return true
    }

    suspend fun updateMemberConfList(list: List<MemberConfInfo>) {
        getLogger2().info("RoomService", "updateMemberConfList: ${list.joinToString()}")

        val memberList = coroutineContext[ParticipantListContext]?.participants ?: throw NotInRoomException()
        memberList.value = list
        // A failed refresh does not stop the update. The stream pruning below is skipped when it
        // returns null.
        val completeMembers = try { refreshAllMemberInfo() } catch (ex: Throwable) {
            getLogger2().error("RoomService", "updateMemberConfList: refresh member info failed", ex)
            null
        }

        val roomStatus = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        // memberList has already been replaced, even when the room is destroyed.
        if (roomStatus.currentLifecycle == RecordLifeCycle.destroyed) {
            getLogger2().info("RoomService", "updateMemberConfList: already destroyed, just ignored")
            return
        }
        if (!getRoomFlag()) {
            val creator = roomStatus.roomInfo.creatorILinkUserId
            // When the creator is missing from the new list, the host is treated as having left.
            if (memberList.value.find { it.uuid == creator } == null) {
                roomStatus.sendLifecycleCode(RecordLifeCycle.hostExit)
            }
        } else {
            val hostStatus = coroutineContext[RoomStateContext]?.state ?: throw NotInRoomException()
            // refresh the sync time of the host status, keeping its members
            while (true) {
                val old = hostStatus.value
                val info = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                // Milliseconds since entering the room, added to the server time at entry.
                // Example: now 50,000 ms, enterTime 40,000 and serverTime 1,000,000 give sync
                // 1,010,000. enterTime must come from the same System.nanoTime clock.
                val sync = (System.nanoTime() / 1000000) - info.roomInfo.enterTime + info.roomInfo.serverTime
                // Retries when another coroutine replaced the value after it was read, so a
                // concurrent update is never overwritten with stale members.
                if (hostStatus.compareAndSet(old, HostStatusInfo(sync, old.members))) break
            }
            try { reportMemberList(false) } catch (ex: Throwable) {
                getLogger2().error("RoomService", "updateMemberConfList: report failed", ex)
            }
        }

        completeMembers?.map { it.appUserId }?.toSet()?.also {
            val streamMap = (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).streamIdMap
            // drop the stream entries keyed by the given member ids
            while (true) {
                val old = streamMap.value
                val map = old.toMutableMap()
                map.keys.removeAll(it)
                // The map is copied and replaced whole rather than changed in place, so the
                // compare-and-set can detect a concurrent writer.
                if (streamMap.compareAndSet(old, map.toMap())) break
            }
        }
        getLogger2().info("RoomService", "updateMemberConfList: try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.emit(Unit)
    }

    suspend fun updateMemberStatus(actualSync: Long, status: Int): Boolean {
        val memberStatus = coroutineContext[MemberStateContext]?.state ?: throw NotInRoomException()
        var old: MemberStatusInfo
        do {
            old = memberStatus.value
        } while (!memberStatus.compareAndSet(old, MemberStatusInfo(actualSync, status, old.isNotify)))
        getLogger2().info("RoomService", "updateMemberStatus: updated, from old=$old to new=${memberStatus.value}, try to refresh member list")
        (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()).mediaChannel.emit(Unit)
        return true
    }

    /**
     * 邀请成员成为Anchor
     */
    suspend fun actualInviteAnchor(vids: Set<Long>, actualFromVid: Long?): Boolean {
        val room = getHostRoomId()
        getLogger2().info("RoomService", "actualInviteAnchor: room=$room, vid=${vids.joinToString()}, actualFromVid=$actualFromVid")

        // Member info is refreshed before the invite's sync time is taken.
        refreshMemberInfo(vids.map { MemberInfoId(it) })

        val sync = with(coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()) {
            (System.nanoTime() / 1000000) - roomInfo.enterTime + roomInfo.serverTime
        }
        getLogger2().info("RoomService", "actualInviteAnchor: get member info over, try to invite: room=$room, sync=$sync")
        val req = RoomInviteReq(room, sync, vids.map { RoomInviteUser(it, 1) }, actualFromVid)
        val resp: BooleanResponse = withContext(getCurrentSession().dispatcher) {
            getCurrentSession().inviteRoom(req)
        }
        if (!resp.success) {
            getLogger2().warn("RoomService", "actualInviteAnchor: resp failed")
            return false
        }
        // Marks each vid with 1, the same value each RoomInviteUser is sent with.
        vids.associateWith { 1 }.also {
            getLogger2().info("RoomService", "actualInviteAnchor: $it")
            setCommandStatus2(it)
        }
        refreshRoomInfo(false)
        return true
    }
}
