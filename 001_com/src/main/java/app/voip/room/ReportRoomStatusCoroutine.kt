package app.voip.room

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.jsonmodel.AppJson
import app.webview.WebHelper
import com.tencent.weread.ds.hear.voip.room.ReportRoomStatusReq
import com.tencent.weread.ds.remote.BooleanResponse
import kotlinx.serialization.encodeToString
import kotlin.coroutines.coroutineContext
import kotlin.reflect.typeOf
import kotlin.reflect.javaType

class ReportRoomStatusCoroutine(private val req: ReportRoomStatusReq) {
    @OptIn(ExperimentalStdlibApi::class)
    suspend operator fun invoke(): BooleanResponse {
        val url = DataSourceClient.buildRnRequest("service.placeholder.com", "/room/reportstatus")
        val statusReq = req
        // The network is checked before the payload is serialized.
        DataSourceClient.checkNetwork()
        val payload = AppJson.json.encodeToString(statusReq)
        // The calling coroutine's context must carry a client.
        val client = coroutineContext.requireClient()
        val builder = wk.d_2()
        fb.b_2.b(builder.a_5, url, builder, false, payload, null)
        val response = fb.a_2.b(builder, al.s_2.d, builder, client).c()
        val call = response.b()
        val type = typeOf<BooleanResponse>()
        // The full type from typeOf is passed so the body is decoded as BooleanResponse.
        return call.a(WebHelper.createTypeInfo(type.javaType, BooleanResponse::class, type)) as BooleanResponse
    }
}
