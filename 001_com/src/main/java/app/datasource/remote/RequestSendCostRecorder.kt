/*
 * Marks the start of sending a request. It opens an audit item, passing 2, the URL path and the
 * body text, and keeps that item's index. When logging is on, it also stores a MonotonicTime start
 * mark.
 */
package app.datasource.remote

import scope.ok
import app.util.MonotonicTime
import util.getUrlPath

class RequestSendCostRecorder(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: io.ktor.util.pipeline.PipelineContext<Any, io.ktor.client.request.HttpRequestBuilder>, subject: Any) {
        val request = context.context

        // audit
        ok(context.coroutineContext)?.apply {
            val index = beginAudit(2, getUrlPath(request.url), request.body.toString())
            // Saved under auditItemIndexForRequest so that RequestPipelineCostLogger can later end
            // this same audit item.
            request.attributes.put(DataSourceAuditKeys.auditItemIndexForRequest, index)
        }

        // record start time for cost logging
        if (logEnabled) {
            request.attributes.put(DataSourceAuditKeys.requestStartTime, MonotonicTime())
        }
    }
}
