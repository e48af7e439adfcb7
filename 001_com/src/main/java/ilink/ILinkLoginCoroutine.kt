package ilink

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.webview.WebHelper
import com.tencent.weread.ds.hear.ilink.LoginResp
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Opt-in is required because KType.javaType is experimental stdlib API.
 */
@OptIn(ExperimentalStdlibApi::class)
suspend fun loginILink(): LoginResp {
    val request = DataSourceClient.buildRnRequest(
        host = "service.placeholder.com",
        path = "/ilinklogin"
    )
    DataSourceClient.checkNetwork()
    val client = coroutineContext.requireClient()
    val builder = wk.d_2()
    al.e0_2.g(builder.a_5, request)
    tk.s_2.a(builder, false)
    val call = fb.a_2.b(builder, al.s_2.c, builder, client)
    val response = call.c() as xk.c_2
    val httpCall = response.b()
    // typeOf keeps the full Kotlin type. Its Java form goes to createTypeInfo so the body decodes
    // as LoginResp.
    val type = typeOf<LoginResp>()
    return httpCall.a(WebHelper.createTypeInfo(type.javaType, LoginResp::class, type)) as LoginResp
}
