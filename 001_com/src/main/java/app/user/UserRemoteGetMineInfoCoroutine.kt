/*
 * Fetches the current user's info from the /mine endpoint and decodes it as GetMineInfoResp.
 */
package app.user

import app.datasource.remote.DataSourceClient.buildRnRequest
import app.datasource.remote.DataSourceClient.checkNetwork
import app.datasource.requireClient
import com.tencent.weread.ds.hear.user.GetMineInfoResp
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import kotlinx.coroutines.currentCoroutineContext

suspend fun getMineInfo(): GetMineInfoResp {
    val url = buildRnRequest("service.placeholder.com", "/mine")
    checkNetwork()
    val client = currentCoroutineContext().requireClient()
    // With expectSuccess off, Ktor does not throw on error statuses, so decoding is attempted on
    // any response.
    return client.get(url) { expectSuccess = false }.body<GetMineInfoResp>()
}
