/*
 * Installed at the send pipeline's Monitoring phase, it logs the milliseconds since
 * requestStartTime with the URL path. It leaves the subject untouched, and elapsedMillis throws if
 * the start attribute is missing.
 */
package app.datasource.remote

import app.getLogger2
import util.getUrlPath
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.PipelineContext

internal class RequestCostMonitorLogger : suspend (PipelineContext<Any, HttpRequestBuilder>, Any) -> Unit {
    override suspend operator fun invoke(context: PipelineContext<Any, HttpRequestBuilder>, subject: Any) {
        val request = context.context
        getLogger2().info(
            "RequestCostFeature",
            "intercept: send pipeline monitor cost ${request.attributes.elapsedMillis()} ms, url=${
                getUrlPath(
                    request.url
                )
            }"
        )
    }
}
