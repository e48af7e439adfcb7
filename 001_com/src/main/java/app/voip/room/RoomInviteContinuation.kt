/*
 * Posts a room invite request, encoded as JSON through AppJson, to /room/invite and suspends until
 * DataSourceClient returns a BooleanResponse.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.RoomInviteReq
import com.tencent.weread.ds.remote.BooleanResponse
import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString

public suspend fun invite(request: RoomInviteReq): BooleanResponse =
    DataSourceClient.post<BooleanResponse>(
        appId = "service.placeholder.com",
        subPath = "/room/invite",
        json = AppJson.json.encodeToString(request)
    )
