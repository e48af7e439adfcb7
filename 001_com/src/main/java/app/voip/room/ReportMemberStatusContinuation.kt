/*
 * Encodes a member-status request as JSON with AppJson and posts it under room/memberreportstatus,
 * suspending until DataSourceClient returns a BooleanResponse.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.ReportMemberStatusReq
import com.tencent.weread.ds.remote.BooleanResponse
import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString

public suspend fun reportMemberStatus(request: ReportMemberStatusReq): BooleanResponse =
    DataSourceClient.post<BooleanResponse>(
        appId = "service.placeholder.com",
        subPath = "room/memberreportstatus",
        json = AppJson.json.encodeToString(request)
    )
