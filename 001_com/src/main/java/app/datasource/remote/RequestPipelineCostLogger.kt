/*
 * Closes out the request phase. When enabled, it logs the milliseconds elapsed according to the
 * request attributes, and it always tries to end the request audit item that
 * RequestSendCostRecorder opened.
 */
package app.datasource.remote

import logging.logger2
import scope.ok
import util.getUrlPath

class RequestPipelineCostLogger(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: io.ktor.util.pipeline.PipelineContext<Any, io.ktor.client.request.HttpRequestBuilder>, subject: Any) {
        val request = context.context
        // log
        val url = getUrlPath(request.url)
        // Only the log is gated by logEnabled; the audit step below runs either way.
        if (logEnabled) {
            logger2().log(
                "RequestCostFeature", "intercept: request pipeline cost ${
                    DataSourceAuditKeys.elapsedMillis(
                        request.attributes
                    )
                } ms, url=$url"
            )
        }

        // audit
        ok(context.coroutineContext)?.apply {
            // The index exists only if RequestSendCostRecorder stored it under this same key;
            // without it, no audit item is ended.
            request.attributes.getOrNull(DataSourceAuditKeys.auditItemIndexForRequest)?.apply {
                endAudit(this)
            }
        }
    }
}
