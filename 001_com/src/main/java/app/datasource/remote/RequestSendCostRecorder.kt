package app.datasource.remote

import scope.ok
import app.util.MonotonicTime
import util.getUrlPath

class RequestSendCostRecorder(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: fl.d_2<Any, wk.d_2>, subject: Any) {
        val request = context.a

        // audit
        ok(context.e())?.apply {
            // Opens audit stage 2 with the URL path and request.d. RequestPipelineCostLogger reads
            // the stored index.
            val index = beginAudit(2, getUrlPath(request.a_5), request.d.toString())
            request.f.h(DataSourceAuditKeys.auditItemIndexForRequest, index)
        }

        // record start time for cost logging
        if (logEnabled) {
            // Stored only when logging is on.
            request.f.h(DataSourceAuditKeys.requestStartTime, MonotonicTime())
        }
    }
}
