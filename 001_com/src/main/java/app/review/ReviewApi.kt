package app.review

import app.comment.sync.post
import app.datasource.remote.DataSourceClient
import app.datasource.remote.addParam
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.review.LikeResp
import com.tencent.weread.ds.hear.review.ReviewDeleteReq
import com.tencent.weread.ds.hear.review.ReviewLikeReq
import com.tencent.weread.ds.hear.review.ReviewSendReq
import com.tencent.weread.ds.remote.BooleanResponse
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

/** Likes or unlikes one review on the service. */
internal class LikeReviewCoroutine(private val reviewId: String, private val like: Boolean) {
    suspend fun send(): LikeResp {
        DataSourceClient.checkNetwork()
        return AppJson.post(DataSourceClient.buildRnRequest("service.example", "/review/like"),
            ReviewLikeReq(reviewId, isUnlike = !like), coroutineContext.requireClient())
    }
}

/** Deletes one review on the service. */
internal class DeleteReviewCoroutine(private val reviewId: String) {
    suspend fun send(): BooleanResponse {
        DataSourceClient.checkNetwork()
        return AppJson.post(DataSourceClient.buildRnRequest("service.example", "/review/delete"),
            ReviewDeleteReq(reviewId), coroutineContext.requireClient())
    }
}
