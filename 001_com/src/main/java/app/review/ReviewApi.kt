package app.review

import app.comment.sync.post
import app.datasource.remote.DataSourceClient
import app.datasource.remote.addParam
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.review.ReviewSendReq
import com.tencent.weread.ds.hear.review.ReviewSendResp
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.coroutineContext

/** The review requests of the app's service. */
internal object ReviewApi {

    suspend fun send(req: ReviewSendReq): ReviewSendResp {
        DataSourceClient.checkNetwork()
        return AppJson.post(DataSourceClient.buildRnRequest("service.example", "/review/add"), req,
            coroutineContext.requireClient())
    }

    /** The review with this id, as the service sends it. */
    suspend fun get(reviewId: String): JsonObject {
        val url = URLBuilder(URLProtocol.HTTPS, "service.example").apply {
            encodedPath = "/review/single"
            addParam("reviewId", reviewId)
        }.build()
        DataSourceClient.checkNetwork()
        return coroutineContext.requireClient().get(url) {
            expectSuccess = false
        }.body()
    }
}
