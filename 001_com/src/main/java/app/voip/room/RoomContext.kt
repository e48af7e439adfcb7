/*
 * Extension accessors that pull room elements out of the current coroutine context. A missing
 * element throws NotInRoomException; a missing host element throws NotHostException with the room
 * id.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.AudioParam
import com.tencent.weread.ds.hear.voip.room.NotHostException
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.AtomicRef

/**
 * 房间协程上下文的扩展点
 */

//region platform
val CoroutineContext.requireService: CoroutineVoipService
    get() = get(CoroutineVoipService) ?: throw NotInRoomException()

/**
 * Each getter below goes through this lookup, so each one throws when called outside a room
 * context.
 */
fun CoroutineContext.requireRoom(): CoroutineRoomInfo = get(CoroutineRoomInfo) ?: throw NotInRoomException()
//endregion

//region room
fun CoroutineContext.getRoomInfo(): RoomInfo = requireRoom().roomInfo
/**
 * Reads the current value of the atomic state at the moment of the call.
 */
fun CoroutineContext.getAudioParam(): AudioParam = requireRoom().audioParamState.value
fun CoroutineContext.getRoomId(): String = getRoomInfo().roomId
/**
 * Gives server time plus the milliseconds since enterTime on the nanoTime clock. For example, with
 * now at 12500 ms, enterTime 10000 and serverTime 500000, the result is 2500 + 500000 = 502500.
 */
fun CoroutineContext.getElapsedMillis(): Long = System.nanoTime() / 1000000 - requireRoom().roomInfo.enterTime + requireRoom().roomInfo.serverTime
//endregion

//region room status
val CoroutineContext.requireHost: CoroutineRoomHost
    get() = get(CoroutineRoomHost) ?: throw NotHostException(getRoomId())
val CoroutineContext.roleFlow: AtomicRef<RoomStatusInfo>
    get() = get(RoomStatusHolder)?.roomStatus ?: throw NotInRoomException()
val CoroutineContext.memberFlow: AtomicRef<HostStatusInfo>
    get() = get(RoomStateContext)?.state ?: throw NotInRoomException()
val CoroutineContext.userListFlow: AtomicRef<List<MemberConfInfo>>
    get() = get(ParticipantListContext)?.participants ?: throw NotInRoomException()
val CoroutineContext.statusFlow: AtomicRef<MemberStatusInfo>
    get() = get(MemberStateContext)?.state ?: throw NotInRoomException()
//endregion
