/*
 * Opens the response-side audit item, passing 5, the encoded URL path and an empty body. It stores
 * the item's index on the call attributes so ResponsePipelineCostLogger can close it, and then
 * logs elapsed time if enabled.
 */
package app.datasource.remote

import logging.logger2
import scope.ok

class ResponsePipelineStartCostRecorder(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: io.ktor.util.pipeline.PipelineContext<io.ktor.client.statement.HttpResponseContainer, io.ktor.client.call.HttpClientCall>, subject: io.ktor.client.statement.HttpResponseContainer) {
        val httpClientCall = context.context
        val url = httpClientCall.request.url.encodedPath

        // audit
        ok(context.coroutineContext)?.apply {
            val index = beginAudit(5, url, "")
            // The index goes on the HttpClientCall's attributes because in the response pipeline
            // the context is the call, not the request builder.
            httpClientCall.attributes.put(DataSourceAuditKeys.auditItemIndexForResponse, index)
        }

        // log
        if (logEnabled) {
            logger2().log(
                "RequestCostFeature", "intercept: response pipeline start cost ${
                    DataSourceAuditKeys.elapsedMillis(
                        httpClientCall.attributes
                    )
                } ms, url=$url"
            )
        }
    }
}
