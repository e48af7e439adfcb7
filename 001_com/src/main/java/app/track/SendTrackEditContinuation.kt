/*
 * Posts one text correction for a track as JSON to /track/textedit and decodes the
 * TrackTextEditResult reply. The class wraps that call as a suspend function of a CoroutineScope,
 * so it can be passed as a block or run on its own.
 */
package app.track

import app.jsonmodel.AppJson
import app.datasource.remote.DataSourceClient.buildRnRequest
import app.datasource.remote.DataSourceClient.checkNetwork
import app.datasource.requireClient
import com.tencent.weread.ds.hear.track.album.TrackTextEditBody
import com.tencent.weread.ds.hear.track.album.TrackTextEditResult
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.Continuation
import kotlinx.serialization.encodeToString

suspend fun CoroutineScope.sendTractEditInfo(body: TrackTextEditBody): TrackTextEditResult {
    val url = buildRnRequest("service.placeholder.example", "/track/textedit")
    checkNetwork()
    // The body is encoded with the app's shared Json configuration, so the request text follows
    // its settings.
    val json = AppJson.json.encodeToString(body)
    val client = requireClient(kotlin.coroutines.coroutineContext)
    return client.post(url) {
        expectSuccess = false
        setBody(json)
    }.body()
}

/** Sends one text correction of a track: run on its own, or given to withContext as its block. */
class SendTrackEditContinuation(
    private val body: TrackTextEditBody,
    @Suppress("unused") private val completion: Continuation<TrackTextEditResult>? = null,
) : suspend (CoroutineScope) -> TrackTextEditResult {
    /**
     * Uses the caller's scope and client context as they are.
     */
    override suspend fun invoke(scope: CoroutineScope): TrackTextEditResult = scope.sendTractEditInfo(body)

    /**
     * Opens a child scope first, so the call runs in the caller's coroutine context but gets its
     * own scope.
     */
    suspend fun run(): TrackTextEditResult = coroutineScope { sendTractEditInfo(body) }
}
