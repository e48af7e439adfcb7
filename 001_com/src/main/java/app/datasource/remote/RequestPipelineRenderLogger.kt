/*
 * Logs the elapsed milliseconds taken from the request attributes, labelled as the render phase of
 * the request pipeline, together with the URL path.
 */
package app.datasource.remote

import logging.logger2
import util.getUrlPath

class RequestPipelineRenderLogger {
    /**
     * There is no logEnabled flag here, so this logs on every call.
     */
    suspend operator fun invoke(context: io.ktor.util.pipeline.PipelineContext<Any, io.ktor.client.request.HttpRequestBuilder>, subject: Any) {
        val request = context.context
        // log
        logger2().log(
            "RequestCostFeature",
            "intercept: request pipeline render cost ${
                DataSourceAuditKeys.elapsedMillis(
                    request.attributes
                )
            } ms, url=${
                getUrlPath(request.url)
            }"
        )
    }
}
