/*
 * Creates a room on the server: it posts the name, topic and two refuse-permission flags as JSON
 * to /room/create and returns the decoded CreateRoomResp.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.CreateRoomReq
import com.tencent.weread.ds.hear.voip.room.CreateRoomResp
import kotlinx.coroutines.CoroutineScope
import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString

suspend fun CoroutineScope.createRoom(roomName: String, roomTopic: String, allowRefuseSpeak: Boolean, allowRefuseVideo: Boolean): CreateRoomResp {
    val createRoomReq = CreateRoomReq(roomName, roomTopic, allowRefuseSpeak, allowRefuseVideo)
    // Nothing here catches errors, so a failed post reaches the caller.
    return DataSourceClient.post<CreateRoomResp>("api.example", "/room/create", AppJson.json.encodeToString(createRoomReq))
}
