/*
 * Installed at the send pipeline's Before phase. It stores an audit index for later stages, and it
 * logs elapsed time only when logEnabled is set.
 */
package app.datasource.remote

import app.getLogger2
import util.getUrlPath
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.PipelineContext
import scope.ok

internal class RequestCostStartLogger(
    private val logEnabled: Boolean,
) : suspend (PipelineContext<Any, HttpRequestBuilder>, Any) -> Unit {
    override suspend operator fun invoke(context: PipelineContext<Any, HttpRequestBuilder>, subject: Any) {
        val request = context.context
        val urlPath = getUrlPath(request.url)
        // The index goes under auditItemIndexForSend only when the ok(...)?.beginAudit chain
        // returns one. A null at either step leaves the attribute unset.
        ok(context.coroutineContext)
            ?.beginAudit(3, urlPath, "")
            ?.let { request.attributes.put(auditItemIndexForSend, it) }
        if (logEnabled) {
            getLogger2().info(
                "RequestCostFeature",
                "intercept: send pipeline start cost ${request.attributes.elapsedMillis()} ms, url=$urlPath"
            )
        }
    }
}
