package app.datasource.remote

import logging.logger2
import util.getUrlPath

class RequestPipelineTransLogger {
    /**
     * Unlike RequestPipelineCostLogger, this logs with no logEnabled check.
     */
    suspend operator fun invoke(context: fl.d_2<Any, wk.d_2>, subject: Any) {
        val request = context.a
        // log
        logger2().log(
            "RequestCostFeature",
            "intercept: request pipeline trans cost ${
                DataSourceAuditKeys.elapsedMillis(
                    request.f
                )
            } ms, url=${
                getUrlPath(request.a_5)
            }"
        )
    }
}
