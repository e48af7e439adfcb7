/*
 * Installs timing and audit interceptors on all four pipelines of a Ktor HttpClient when invoked
 * as a client configuration function. Hooks that take the debug flag always go in: request Before
 * and Send, send Before and Receive, response Receive and After. Debug adds loggers on the phases
 * in between and on the receive pipeline's After phase. Ktor runs phases in declared order, so a
 * request passes these hooks from request Before through response After.
 */
package app.datasource.remote

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.HttpSendPipeline
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponsePipeline

@Suppress("DEPRECATION")
internal class ClientFeatureConfigurer(
    private val debug:Boolean,
) : (HttpClient) -> Unit {
    override fun invoke(client: HttpClient) {
        client.requestPipeline.intercept(HttpRequestPipeline.Before, RequestSendCostRecorder(debug)::invoke)
        if (debug) {
            client.requestPipeline.intercept(HttpRequestPipeline.State, RequestPipelineStartLogger()::invoke)
            client.requestPipeline.intercept(HttpRequestPipeline.Transform, RequestPipelineTransLogger()::invoke)
            client.requestPipeline.intercept(HttpRequestPipeline.Render, RequestPipelineRenderLogger()::invoke)
        }
        client.requestPipeline.intercept(
            HttpRequestPipeline.Send, RequestPipelineCostLogger(debug)::invoke
        )
        client.sendPipeline.intercept(HttpSendPipeline.Before, RequestCostStartLogger(debug)::invoke)
        // The loggers added here call elapsedMillis, which reads requestStartTime through
        // Attributes.get and so throws if no earlier stage stored it.
        if (debug) {
            client.sendPipeline.intercept(HttpSendPipeline.State, RequestCostStateLogger()::invoke)
            client.sendPipeline.intercept(HttpSendPipeline.Monitoring, RequestCostMonitorLogger()::invoke)
            client.sendPipeline.intercept(HttpSendPipeline.Engine, RequestCostPipelineLogger()::invoke)
        }
        client.sendPipeline.intercept(HttpSendPipeline.Receive, SendPipelineReceiveCostLogger(debug)::invoke)
        if (debug) {
            client.receivePipeline.intercept(HttpReceivePipeline.After, ReceivePipelineCostLogger()::invoke)
        }
        client.responsePipeline.intercept(
            HttpResponsePipeline.Receive,
            ResponsePipelineStartCostRecorder(debug)::invoke
        )
        client.responsePipeline.intercept(
            HttpResponsePipeline.After,
            ResponsePipelineCostLogger(debug)::invoke
        )
    }
}
