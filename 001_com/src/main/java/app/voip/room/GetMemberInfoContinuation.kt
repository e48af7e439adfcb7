/*
 * Fetches room member info by posting the caller-built request unchanged as JSON to
 * /room/memberinfo; nothing here catches errors, so failures reach the caller.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.GetMemberInfoReq
import com.tencent.weread.ds.hear.voip.room.GetMemberInfoResp
import kotlinx.coroutines.CoroutineScope
import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import kotlinx.serialization.encodeToString

suspend fun CoroutineScope.getMemberInfo(req: GetMemberInfoReq): GetMemberInfoResp {
    return DataSourceClient.post<GetMemberInfoResp>("api.example", "/room/memberinfo", AppJson.json.encodeToString(req))
}
