package app.datasource.remote

import logging.logger2
import scope.ok

class ResponsePipelineStartCostRecorder(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: fl.d_2<Any, pk.a_2>, subject: xk.d_2) {
        val httpClientCall = context.a
        val url = httpClientCall.c().getUrl().a()

        // audit
        ok(context.e())?.apply {
            // Opens stage 5 and keeps its index on the call attributes. ResponsePipelineCostLogger
            // later updates the same item.
            val index = beginAudit(5, url, "")
            httpClientCall.R().h(DataSourceAuditKeys.auditItemIndexForResponse, index)
        }

        // log
        if (logEnabled) {
            // The start time exists only when logging was enabled at send time.
            logger2().log(
                "RequestCostFeature", "intercept: response pipeline start cost ${
                    DataSourceAuditKeys.elapsedMillis(
                        httpClientCall.R()
                    )
                } ms, url=$url"
            )
        }
    }
}
