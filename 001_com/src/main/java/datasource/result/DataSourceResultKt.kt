/*
 * Runs a suspending data-source call and turns its value, or whatever it throws, into a
 * DataSourceResult instead of letting exceptions escape. getResult first requires a session scope,
 * then hands off to getResultWithScope. That function runs the call inside the scope's context,
 * wraps it in an audit context when audit tracing is enabled, and logs elapsed time for valid
 * accounts. toErrorResult maps known exception types to error codes and messages, and anything
 * unmatched gets 9999.
 */
package datasource.result

import app.configuration.AuditTracingConfigItem
import app.describeException
import app.error.ErrorCodeProvider
import app.getLogger
import app.getSessionOrNull
import app.isAccountValid
import app.jsonmodel.AppJson
import app.util.MonotonicTime
import audit.AuditDefaults
import audit.AuditResult
import audit.CoroutineAuditContext
import com.tencent.weread.ds.error.NeedLoginException
import com.tencent.weread.ds.hear.audit.AuditService
import com.tencent.weread.ds.hear.voip.room.RemoteRoomInfo
import com.tencent.weread.ds.hear.voip.room.RoomDestroyedException
import com.tencent.weread.ds.remote.error.HearHttpException
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.network.sockets.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString

/**
 * 执行方法并返回结果
 */
suspend fun <T> getResult(
    tag: String, methodName: String,
    methodArgs: String = "", onMainDispatcher: Boolean = true,
    method: suspend () -> T
): DataSourceResult<T> {
    getLogger().info(tag, "$methodName: start $methodArgs")
    // Without a session there is no scope to run in, so method is never invoked and a
    // NeedLoginException result comes back instead.
    val scope = getSessionOrNull() ?: run {
        val err = NeedLoginException()
        getLogger().error(tag, "$methodName: check failed $methodArgs", err)
        return err.toErrorResult()
    }
    return getResultWithScope(scope, tag, methodName, methodArgs, onMainDispatcher, method)
}

/**
 * 在给定的[scope]执行[method]
 */
suspend fun <T> getResultWithScope(
    scope: CoroutineScope, tag: String, methodName: String,
    methodArgs: String, onMainDispatcher: Boolean,
    method: suspend () -> T
): DataSourceResult<T> {
    // Timing starts only for valid accounts, and the finally block logs whole milliseconds, so
    // 2,500,000 ns elapsed logs cost=2.
    val time = if (isAccountValid()) MonotonicTime() else null
    try {
        var auditContext: CoroutineAuditContext? = null
        var auditTaskId: Int? = null
        // Context and task id both stay null when tracing is off, which skips the end-of-audit
        // block below.
        if (AuditTracingConfigItem.getValue()) {
            auditContext = CoroutineAuditContext()
            auditTaskId = auditContext.beginAudit(stage = 0,
                key = "$tag#$methodName", param = methodArgs)
        }
        val result = withContext(auditContext ?: EmptyCoroutineContext) {
            try {
                getLogger().info(tag, "$methodName: start $methodArgs, main=$onMainDispatcher")
                val job = scope.coroutineContext[Job]
                getLogger().info(tag, "$methodName: launch ${job?.isActive}")
                // Running under the session scope's context ties the call to that session's Job,
                // and failures raised here rather than inside method reach the outer catch as
                // start failed.
                withContext(scope.coroutineContext) {
                    getLogger().info(tag, "$methodName: ready to execute $methodArgs")
                    // Any throwable from method, cancellation included, becomes an error result
                    // here rather than propagating.
                    try {
                        DataSourceResult(method())
                    } catch (t: Throwable) {
                        getLogger().error(tag, "$methodName: running failed $methodArgs", t)
                        t.toErrorResult<T>()
                    }
                }
            } catch (e: Throwable) {
                getLogger().error(tag, "$methodName: start failed $methodArgs", e)
                e.toErrorResult<T>()
            }
        }
        if (auditContext != null && auditTaskId != null) {
            // Success records the default audit result, and failure records the error code plus a
            // description of the original exception, or an empty string if there is none.
            val endResult = if (result.isSuccess) {
                AuditDefaults.DEFAULT_RESULT
            } else {
                AuditResult(0, result.errorCode, result.originError?.describeException() ?: "")
            }
            auditContext.endAudit(auditTaskId, endResult)
            AuditService.recordAuditItems(auditContext, null)
        }
        return result
    } finally {
        if (time != null) {
            getLogger().info(tag, "$methodName, cost=${(System.nanoTime() - time.nanos) / 1000000}")
        }
    }
}

/**
 * Branches are tested in order, so a throwable matching several types takes the first one, and
 * only HearHttpException results are marked remote.
 */
fun <T> Throwable.toErrorResult(): DataSourceResult<T> = when (this) {
    is HearHttpException -> {
        DataSourceResult(null, errorCode, true, error.errorMsg, this)
    }

    is RoomDestroyedException -> {
        // The message field carries the destroyed room's info serialized as JSON rather than
        // readable text.
        DataSourceResult(null, errorCode, false, AppJson.json.encodeToString(roomInfo), this)
    }

    is ErrorCodeProvider -> {
        DataSourceResult(null, errorCode, false, message ?: "", this)
    }

    is CancellationException -> {
        DataSourceResult(
            null, 10003, false, message ?: "", this
        )
    }

    is SerializationException -> {
        DataSourceResult(
            null, 10016, false, message ?: "", this
        )
    }

    is SocketTimeoutException -> {
        DataSourceResult(
            null, 10024, false, message ?: "", this
        )
    }

    is ConnectTimeoutException -> {
        DataSourceResult(
            null, 10025, false, message ?: "", this
        )
    }

    else -> {
        // Any unrecognised throwable falls back to code 9999, with its message or an empty string.
        DataSourceResult(
            null, 9999, false, message ?: "", this
        )
    }
}
