package app.datasource.remote

import audit.AuditResult
import logging.logger2
import scope.ok

class ResponsePipelineCostLogger(private val logEnabled: Boolean) {
    suspend operator fun invoke(context: fl.d_2<Any, pk.a_2>, subject: xk.d_2) {
        val httpClientCall = context.a
        val url = httpClientCall.c().getUrl().a()

        // print cost
        if (logEnabled) {
            logger2().log(
                "RequestCostFeature",
                "intercept: response pipeline cost ${DataSourceAuditKeys.elapsedMillis(httpClientCall.R())} ms, url=$url"
            )
        }

        // audit
        ok(context.e())?.apply {
            // Reads the index stored by ResponsePipelineStartCostRecorder. If that never ran, the
            // audit is skipped.
            httpClientCall.R().d(DataSourceAuditKeys.auditItemIndexForResponse)?.apply {
                val entity = httpClientCall.d()
                val status = entity.g()
                updateAudit(
                    5,
                    AuditResult(e2.l_2.d(entity)?.toInt() ?: 0, status.a, status.b)
                )
            }
        }
    }
}
