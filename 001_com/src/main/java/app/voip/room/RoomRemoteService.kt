/*
 * Fetches the room list and a single room's info over HTTP, sending each request with the client
 * taken from the current coroutine context. Both calls run checkNetwork before sending and
 * deserialize the response body without checking the status code.
 */
package app.voip.room

import app.datasource.remote.DataSourceClient
import app.datasource.remote.addParam
import app.datasource.requireClient
import com.tencent.weread.ds.hear.voip.room.GetRoomListResp
import com.tencent.weread.ds.hear.voip.room.RemoteRoomInfo
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * 房间远端接口
 */
internal object RoomRemoteService {

    /**
     * 获取房间列表
     */
    suspend fun getRoomList(): GetRoomListResp {
        val request = DataSourceClient.buildRnRequest(
            "service.placeholder.com",
            "/room/list",
        )
        DataSourceClient.checkNetwork()
        return coroutineContext.requireClient().get(request) {
            // Turning off Ktor's status check means error responses do not throw here; their
            // bodies go straight to body() for deserialization.
            expectSuccess = false
        }.body()
    }

    /**
     * 获取房间信息
     */
    suspend fun getRoomInfo(roomId: String): RemoteRoomInfo = withContext(Dispatchers.IO) {
        // Unlike getRoomList, this URL is built by hand over HTTPS and the call runs on
        // Dispatchers.IO.
        val url = URLBuilder(
            protocol = URLProtocol.HTTPS,
            host = "service.placeholder.com",
        )
        url.encodedPath = "/room/info"
        // The room id is sent under the parameter name roomid.
        url.addParam("roomid", roomId)
        DataSourceClient.checkNetwork()

        coroutineContext.requireClient().get(url.build()) {
            expectSuccess = false
        }.body<RemoteRoomInfo>()
    }
}
