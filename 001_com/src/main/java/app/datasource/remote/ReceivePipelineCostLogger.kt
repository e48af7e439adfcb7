/*
 * Logs the request and response timestamps of a finished response, together with their difference
 * as the cost.
 */
package app.datasource.remote

import logging.logger2

class ReceivePipelineCostLogger {
    suspend operator fun invoke(context: io.ktor.util.pipeline.PipelineContext<*, *>, response: io.ktor.client.statement.HttpResponse) {
        // The cost is the response timestamp minus the request timestamp, so 1000 and 1250 give
        // 250 (GMTDate timestamps are in milliseconds).
        logger2().log(
            "RequestCostFeature",
            "intercept: receive pipeline after req=${response.requestTime}, resp=${response.responseTime}, cost=${response.responseTime.timestamp - response.requestTime.timestamp}"
        )
    }
}
