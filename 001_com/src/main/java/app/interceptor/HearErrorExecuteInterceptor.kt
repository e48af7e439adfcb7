/*
 * Turns an HTTP error response into a HearHttpException and, when a RetryPolicy is set, may replay
 * the request once. handleError decodes the body with decodeErrorInfo and asks the policy using
 * the status code and request id. It then re-executes a copy of the request on the session's
 * coroutine context. Finally it returns the replay's body or throws an exception built from the
 * replay's status and body.
 */
package app.interceptor

import app.msg.LogHelper
import app.datasource.remote.DataSourceClient
import app.datasource.remote.ErrorHandler
import app.datasource.requireClient
import app.getLogger
import app.getSessionOrNull
import app.jsonmodel.AppJson
import app.util2.CommonUtils
import com.tencent.weread.ds.remote.error.ErrorInfo
import com.tencent.weread.ds.remote.error.HearHttpException
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.takeFrom
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

class HearErrorExecuteInterceptor(
    private val retryPolicy: RetryPolicy? = null
) : ErrorHandler {
    
    /**
     * A string is returned only after a successful replay, and every other path throws. Example:
     * status 500 with a policy answering false throws the exception decoded from the first body.
     */
    override suspend fun handleError(request: HttpRequest, status: HttpStatusCode, body: String): String {
        val errorInfo = decodeErrorInfo(status, body)
        val host = request.url.toString()
        val exception = HearHttpException(errorInfo, host)
        
        if (retryPolicy == null) {
            throw exception
        }
        
        // Without a session there is no context to replay on, so the first exception is thrown.
        val session = getSessionOrNull() ?: throw exception
        val requestId = request.attributes.getOrNull(DataSourceClient.requestIdKey)
        val headerValue = request.headers.get("wehear-request-id")
        
        LogHelper.logWithHeader(
            StringBuilder("handleError: handle, path=").append(host).append(", id=").append(requestId).append(", header="),
            headerValue,
            getLogger(),
            "HearErrorExecuteInterceptor"
        )
        
        // The policy sees the decoded exception, the numeric status and the request id, which is
        // null when the request carries no requestIdKey attribute.
        val shouldRetry = retryPolicy.shouldRetry(exception, status.value, requestId)
        
        getLogger().info("HearErrorExecuteInterceptor", "handleError: handle, info=$errorInfo, retry=$shouldRetry")
        
        if (!shouldRetry) {
            throw exception
        }
        
        // Re-executes a copy of the original request on the session's context
        val response = withContext(session.coroutineContext) {
            val client = coroutineContext.requireClient()
            val builder = HttpRequestBuilder().takeFrom(request)
            // The copy made by takeFrom carries the original request's url, method and headers,
            // and this header marks it as the replay.
            builder.headers {
                append("wehear-no-request-id", "1")
            }
            val call = HttpStatement(builder, client)
            val result = call.execute()
            getLogger().info("HearErrorExecuteInterceptor", "handleError: retry, path=$host, id=$requestId resp=$result")
            result
        }
        
        val responseStatus = response.status
        
        val responseBody: String
        try {
            responseBody = response.bodyAsText(Charsets.UTF_8)
        } catch (e: Throwable) {
            getLogger().error("HearErrorExecuteInterceptor", "handleError: receive resp body failed, path=$host, id=$requestId", e)
            if (!CommonUtils.isSuccessfulResponse(responseStatus)) {
                throw HearHttpException(decodeErrorInfo(responseStatus, null), host)
            }
            throw e
        }
        if (!CommonUtils.isSuccessfulResponse(responseStatus)) {
            getLogger().warn("HearErrorExecuteInterceptor", "handleError: retry failed path=$host, id=$requestId, body=$responseBody")
            throw HearHttpException(decodeErrorInfo(responseStatus, responseBody), host)
        }
        return responseBody
    }
    
    /**
     * A null body gives the status-based ErrorInfo directly; a body that fails to parse as
     * ErrorInfo JSON is logged and falls back to the same.
     */
    fun decodeErrorInfo(status: HttpStatusCode, body: String?): ErrorInfo {
        if (body == null) {
            return ErrorInfo.fromStatus(status)
        }
        return try {
            AppJson.defaultJson.decodeFromString<ErrorInfo>(body)
        } catch (e: Throwable) {
            getLogger().error("HearErrorExecuteInterceptor", "decodeErrorInfo: parse error info failed $body", e)
            ErrorInfo.fromStatus(status)
        }
    }
}
