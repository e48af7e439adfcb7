package app.report

import al.e0_2
import app.datasource4.DataSourceContext
import app.network.NetworkHelper
import cm.d0_2
import com.tencent.weread.ds.hear.report.TikStamp
import jm.u_2
import tk.s_2

suspend fun getCosTicket(): TikStamp {
    val url = NetworkHelper.buildUrl("files.example", "/river/tik")
    NetworkHelper.checkNetwork()
    val client = DataSourceContext.getConfig().network().httpClient
    val builder = wk.d_2()
    e0_2.g(builder.a_5, url)
    s_2.a(builder, false)
    val statement = fb.a_2.b(builder, al.s_2.c, builder, client)
    val call = statement.c().b()
    val type = d0_2.g(TikStamp::class.java)
    return call.a(n6.f_2.O(u_2.d(type), d0_2.a(TikStamp::class.java), type)) as TikStamp
}
