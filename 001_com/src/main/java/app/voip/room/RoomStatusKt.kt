/*
 * Extension properties that read the current room's state from a coroutine scope. A RoomScope
 * receiver's holders are tried first, then elements of the coroutine context, and
 * NotInRoomException is thrown when neither supplies one. The state-backed properties return the
 * state's value at the moment of the call.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.AudioParam
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.CoroutineScope

public val CoroutineScope.roomSession: MemberStatusInfo
    get() {
        val scope = this as? RoomScope
        // If the receiver is a RoomScope but its holder or state is null, the lookup falls through
        // to the context's MemberStateContext element.
        val state = scope?.memberStatusHolder?.state
            ?: coroutineContext[MemberStateContext]?.state
            ?: throw NotInRoomException()
        return state.value
    }

public val CoroutineScope.roomScope: CoroutineRoomInfo
    get() {
        val scope = this as? RoomScope
        return scope?.coroutineRoomInfo
            ?: (coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException())
    }

/**
 * roomConfig, roomId and audioParam all go through roomScope, so they throw NotInRoomException in
 * the same cases.
 */
public val CoroutineScope.roomConfig: RoomInfo
    get() = roomScope.roomInfo

public val CoroutineScope.roomId: String
    get() = roomConfig.roomId

public val CoroutineScope.audioParam: AudioParam
    get() = roomScope.audioParamState.value

public val CoroutineScope.hostStatusInfo: HostStatusInfo
    get() {
        val scope = this as? RoomScope
        val state = scope?.hostStatusHolder?.state
            ?: coroutineContext[RoomStateContext]?.state
            ?: throw NotInRoomException()
        return state.value
    }

public val CoroutineScope.roomSettings: RoomStatusInfo
    get() {
        val scope = this as? RoomScope
        val state = scope?.roomStatusHolder?.roomStatus
            ?: coroutineContext[RoomStatusHolder]?.roomStatus
            ?: throw NotInRoomException()
        return state.value
    }

public val CoroutineScope.roomMembership: CoroutineVoipService
    get() {
        val scope = this as? RoomScope
        // Returns the RoomScope's roomClock when present, otherwise the CoroutineVoipService
        // context element.
        return scope?.roomClock
            ?: (coroutineContext[CoroutineVoipService] ?: throw NotInRoomException())
    }

/** The album side of a room: the album's id, and the room's title and privacy. */
class RoomAlbum(val id: String, val title: String, val isPrivate: Boolean)

/** The album of the room this scope runs; throws NotInRoomException as roomConfig does. */
fun CoroutineScope.album(): RoomAlbum = roomConfig.let { RoomAlbum(it.albumId, it.title, it.isPrivate) }
