package app.filetype

import app.datasource.requireClient
import app.webview.WebHelper
import com.tencent.weread.ds.hear.upload.GetCosCredentialResp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
suspend fun getCosCredential(req: FileTypeItemBase): GetCosCredentialResp = sendApi {
    val u = al.z_2(al.c0_2.e, "service.placeholder.example")
    n6.f_2.L(u, "/tscos/getcredential")
    // The mode parameter carries the request's order, added before the item's own parameters.
    WebHelper.addParam(u, "mode", req.order)

    req.addTo(u)
    val url = u.b()
    // The network is checked only after the URL is fully built.
    WebHelper.checkNetwork()
    val client = requireClient(kotlin.coroutines.coroutineContext)
    val builder = wk.d_2()
    al.e0_2.g(builder.a_5, url)
    tk.s_2.a(builder, false)
    val call = fb.a_2.b(builder, al.s_2.c, builder, client).c().b()
    // Reads the response body as GetCosCredentialResp
    val type = typeOf<GetCosCredentialResp>()
    call.a(n6.f_2.O(type.javaType, GetCosCredentialResp::class, type)) as GetCosCredentialResp
}
