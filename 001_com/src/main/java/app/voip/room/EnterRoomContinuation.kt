package app.voip.room

import com.tencent.weread.ds.hear.voip.room.EnterRoomResp
import com.tencent.weread.ds.hear.voip.room.RemoteRoomId
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.enterRoom(roomId: String): EnterRoomResp {
    // The plain id is wrapped so the body matches the RemoteRoomId serializer.
    val remoteRoomId = RemoteRoomId(roomId)
    return coroutineContext.requireClient()
        .post("api.example", "/room/enter", remoteRoomId.encode(RemoteRoomId.serializer()))
        .decode<EnterRoomResp>()
}
