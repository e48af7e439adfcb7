package app.report

import al.e0_2
import app.datasource4.DataSourceContext
import app.network.NetworkHelper
import kotlin.reflect.typeOf
import com.tencent.weread.ds.hear.report.TikStamp
import kotlin.reflect.javaType
import tk.s_2

@OptIn(ExperimentalStdlibApi::class)
suspend fun getCosTicket(): TikStamp {
    val url = NetworkHelper.buildUrl("files.example", "/river/tik")
    NetworkHelper.checkNetwork()
    val client = DataSourceContext.getConfig().network().httpClient
    val builder = wk.d_2()
    e0_2.g(builder.a_5, url)
    s_2.a(builder, false)
    val statement = fb.a_2.b(builder, al.s_2.c, builder, client)
    val call = statement.c().b()
    val type = typeOf<TikStamp>()
    return call.a(n6.f_2.O(type.javaType, TikStamp::class, type)) as TikStamp
}
