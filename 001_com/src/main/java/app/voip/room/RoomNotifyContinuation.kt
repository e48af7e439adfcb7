/*
 * Sends a room notify request as AppJson-encoded JSON to /room/notify, suspending the caller until
 * DataSourceClient returns a BooleanResponse.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.RoomNotifyReq
import com.tencent.weread.ds.remote.BooleanResponse
import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString

public suspend fun notify(request: RoomNotifyReq): BooleanResponse =
    DataSourceClient.post<BooleanResponse>(
        appId = "service.placeholder.com",
        subPath = "/room/notify",
        json = AppJson.json.encodeToString(request)
    )
