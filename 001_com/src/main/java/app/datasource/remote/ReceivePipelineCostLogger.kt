package app.datasource.remote

import logging.logger2

class ReceivePipelineCostLogger {
    suspend operator fun invoke(context: fl.d_2<*, *>, response: xk.c_2) {
        // Logs even when logging is off. Cost is the response's i minus the request's i.
        logger2().log(
            "RequestCostFeature",
            "intercept: receive pipeline after req=${response.d()}, resp=${response.f()}, cost=${response.f().i - response.d().i}"
        )
    }
}
