/*
 * Joins the native conference room for the room info carried in the coroutine context and returns
 * true when the SDK answers 0; any other answer calls exitIfNeed on the room clock and returns
 * false.
 */
package app.voip.room

import app.getLogger2
import app.msg.LogHelper
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlin.coroutines.coroutineContext
import wxvoipsdk.Wxconfsdk

suspend fun joinRoomCoroutine(scope: RoomScope): Boolean {
    val sdk = scope.roomClock.sdk
    getLogger2().e("CoroutineVoipService", "join: start")
    // Throws NotInRoomException when the running coroutine carries no CoroutineRoomInfo element.
    val coroutineRoomInfo = coroutineContext[CoroutineRoomInfo.Key]
    if (coroutineRoomInfo == null) {
        throw NotInRoomException()
    }
    val roomInfo = coroutineRoomInfo.roomInfo
    // Audio starts muted for every role except host and anchor, and the request goes to JoinRoom
    // as bytes with their length.
    val builder = Wxconfsdk.ConfJoinInfo.newBuilder()
        .setGroupid(roomInfo.roomToken)
        .setRoomType(2)
        .setMuteAudio(roomInfo.roleType != RoomRole.host && roomInfo.roleType != RoomRole.anchor)
        .build()
        .toByteArray()
    val nativeSdk = sdk.nativeSdk
    val ans = nativeSdk.JoinRoom(builder, builder.size)
    LogHelper.logInfo("join: end ans=", ans.toString(), getLogger2(), "CoroutineVoipService")
    if (ans == 0) {
        return true
    }
    scope.roomClock.exitIfNeed()
    return false
}
