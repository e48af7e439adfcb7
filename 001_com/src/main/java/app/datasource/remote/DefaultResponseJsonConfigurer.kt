/*
 * Fills a ResponseJsonBuilder with a SyncKeyJsonExecuteInterceptor sender, the ModelUpdateBridge
 * codec and a HearErrorExecuteInterceptor built from the given retry options.
 */
package app.datasource.remote

import app.interceptor.HearErrorExecuteInterceptor
import app.interceptor.RetryPolicy
import sync.SyncKeyJsonExecuteInterceptor

class DefaultResponseJsonConfigurer(
    logDuringDecodeResp: Boolean,
    private val options: RetryPolicy?,
) : (ResponseJsonBuilder) -> Unit {
    override fun invoke(builder: ResponseJsonBuilder) {
        builder.sender = SyncKeyJsonExecuteInterceptor()
        builder.codec = ModelUpdateBridge
        builder.errorHandler = HearErrorExecuteInterceptor(options)
    }
}
