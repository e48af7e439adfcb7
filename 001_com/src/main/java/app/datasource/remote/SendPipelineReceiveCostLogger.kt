package app.datasource.remote

import logging.logger2
import scope.ok
import util.getUrlPath

class SendPipelineReceiveCostLogger(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: fl.d_2<Any, wk.d_2>, subject: Any) {
        val request = context.a
        val url = getUrlPath(request.a_5)
        // Uses the same flag as RequestSendCostRecorder, which stores requestStartTime only when
        // logging is on.
        if (logEnabled) {
            logger2().log(
                "RequestCostFeature", "intercept: send pipeline receive cost ${
                    DataSourceAuditKeys.elapsedMillis(
                        request.f
                    )
                } ms, url=$url"
            )
        }

        // audit
        ok(context.e())?.apply {
            // Updates only if an index was stored under auditItemIndexForSend. Otherwise no audit
            // happens.
            request.f.d(DataSourceAuditKeys.auditItemIndexForSend)?.apply {
                updateAudit(3)
            }
        }
    }
}
