/*
 * Sets the ModelUpdateBridge codec and a HearErrorExecuteInterceptor error handler but no sender,
 * so ResponseJsonFeature falls back to DefaultRequestSender.
 */
package app.datasource.remote

import app.interceptor.HearErrorExecuteInterceptor
import app.interceptor.RetryPolicy

class ResponseJsonFeatureConfigurer(
    logDuringDecodeResp: Boolean,
    private val options: RetryPolicy?,
) : (ResponseJsonBuilder) -> Unit {
    override fun invoke(builder: ResponseJsonBuilder) {
        builder.codec = ModelUpdateBridge
        builder.errorHandler = HearErrorExecuteInterceptor(options)
    }
}
