/*
 * Logs the elapsed time when the send pipeline receive step runs, if enabled. It then ends the
 * audit item whose index is stored under auditItemIndexForSend.
 */
package app.datasource.remote

import logging.logger2
import scope.ok
import util.getUrlPath

class SendPipelineReceiveCostLogger(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: io.ktor.util.pipeline.PipelineContext<Any, io.ktor.client.request.HttpRequestBuilder>, subject: Any) {
        val request = context.context
        val url = getUrlPath(request.url)
        if (logEnabled) {
            logger2().log(
                "RequestCostFeature", "intercept: send pipeline receive cost ${
                    DataSourceAuditKeys.elapsedMillis(
                        request.attributes
                    )
                } ms, url=$url"
            )
        }

        // audit
        ok(context.coroutineContext)?.apply {
            // The audit step runs even when logging is off. If no index is stored under this key,
            // nothing is ended.
            request.attributes.getOrNull(DataSourceAuditKeys.auditItemIndexForSend)?.apply {
                endAudit(this)
            }
        }
    }
}
