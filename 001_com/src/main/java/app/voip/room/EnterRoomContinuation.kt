/*
 * Joins an existing room: it wraps the id in RemoteRoomId, posts that as JSON to /room/enter, and
 * returns the decoded EnterRoomResp to the caller.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.EnterRoomResp
import com.tencent.weread.ds.hear.voip.room.RemoteRoomId
import kotlinx.coroutines.CoroutineScope
import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString

suspend fun CoroutineScope.enterRoom(roomId: String): EnterRoomResp {
    val remoteRoomId = RemoteRoomId(roomId)
    return DataSourceClient.post<EnterRoomResp>("api.example", "/room/enter", AppJson.json.encodeToString(remoteRoomId))
}
