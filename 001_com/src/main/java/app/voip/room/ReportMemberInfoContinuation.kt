/*
 * Encodes a member-info request as JSON with AppJson and posts it to /room/reportmember,
 * suspending until DataSourceClient returns a BooleanResponse.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.ReportMemberInfoReq
import com.tencent.weread.ds.remote.BooleanResponse
import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString

public suspend fun reportMemberInfo(request: ReportMemberInfoReq): BooleanResponse =
    DataSourceClient.post<BooleanResponse>(
        appId = "service.placeholder.com",
        subPath = "/room/reportmember",
        json = AppJson.json.encodeToString(request)
    )
