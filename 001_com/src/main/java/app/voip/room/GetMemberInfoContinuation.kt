package app.voip.room

import com.tencent.weread.ds.hear.voip.room.GetMemberInfoReq
import com.tencent.weread.ds.hear.voip.room.GetMemberInfoResp
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getMemberInfo(req: GetMemberInfoReq): GetMemberInfoResp {
    // Posts the caller's request as given and decodes the reply as GetMemberInfoResp.
    return coroutineContext.requireClient()
        .post("api.example", "/room/memberinfo", req.encode(GetMemberInfoReq.serializer()))
        .decode<GetMemberInfoResp>()
}
