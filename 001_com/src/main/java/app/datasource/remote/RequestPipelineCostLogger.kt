package app.datasource.remote

import logging.logger2
import scope.ok
import util.getUrlPath

class RequestPipelineCostLogger(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: fl.d_2<Any, wk.d_2>, subject: Any) {
        val request = context.a
        // log
        val url = getUrlPath(request.a_5)
        if (logEnabled) {
            logger2().log(
                "RequestCostFeature", "intercept: request pipeline cost ${
                    DataSourceAuditKeys.elapsedMillis(
                        request.f
                    )
                } ms, url=$url"
            )
        }

        // audit
        ok(context.e())?.apply {
            // Closes the item opened by RequestSendCostRecorder. If no index was stored, nothing
            // is updated.
            request.f.d(DataSourceAuditKeys.auditItemIndexForRequest)?.apply {
                updateAudit(this)
            }
        }
    }
}
