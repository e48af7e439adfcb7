package app.datasource.remote

import audit.AuditResult
import io.ktor.http.contentLength
import logging.logger2
import scope.ok

class ResponsePipelineCostLogger(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: io.ktor.util.pipeline.PipelineContext<io.ktor.client.statement.HttpResponseContainer, io.ktor.client.call.HttpClientCall>, subject: io.ktor.client.statement.HttpResponseContainer) {
        val httpClientCall = context.context
        // Takes the encoded path straight from the call's request URL instead of using getUrlPath,
        // as the request-side loggers do.
        val url = httpClientCall.request.url.encodedPath

        // print cost
        if (logEnabled) {
            logger2().log(
                "RequestCostFeature",
                "intercept: response pipeline cost ${DataSourceAuditKeys.elapsedMillis(httpClientCall.attributes)} ms, url=$url"
            )
        }

        // audit
        ok(context.coroutineContext)?.apply {
            // ResponsePipelineStartCostRecorder puts this index on the call attributes. If it is
            // absent, no audit item is ended.
            httpClientCall.attributes.getOrNull(DataSourceAuditKeys.auditItemIndexForResponse)?.apply {
                val entity = httpClientCall.response
                val status = entity.status
                // The result carries the content length, or 0 when it is unknown, plus the status
                // code and description. For example, a 200 response with no Content-Length gives
                // 0, 200, "OK".
                endAudit(
                    this,
                    AuditResult(entity.contentLength()?.toInt() ?: 0, status.value, status.description)
                )
            }
        }
    }
}
