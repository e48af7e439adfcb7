/*
 * Declares typed Ktor attribute keys for a request's start time and its audit item indexes, plus a
 * helper that turns the start time into elapsed milliseconds. The object exposes the same keys and
 * the helper through getters.
 */
package app.datasource.remote

import app.util.MonotonicTime
import io.ktor.util.AttributeKey
import io.ktor.util.Attributes

// DataSource attribute keys for audit/request tracing.
val requestStartTime =
    AttributeKey<MonotonicTime>("DataSourceRequestStartTimestamp")

val auditItemIndexForRequest =
    AttributeKey<Int>("DataSourceAuditItemIndexForRequest")

val auditItemIndexForSend =
    AttributeKey<Int>("DataSourceAuditItemIndexForSend")

val auditItemIndexForResponse =
    AttributeKey<Int>("DataSourceAuditItemIndexForResponse")

/**
 * Subtracts the stored start's nanos from System.nanoTime and truncates to whole milliseconds, so
 * 2_500_000 ns gives 2. Throws if the start key is absent.
 */
fun Attributes.elapsedMillis(): Long {
    val start = get(requestStartTime)
    val now = System.nanoTime()
    return (now - start.nanos) / 1_000_000L
}

/** The keys and the elapsed time above, under the object name the pipeline loggers use. */
object DataSourceAuditKeys {
    val requestStartTime get() = app.datasource.remote.requestStartTime
    val auditItemIndexForRequest get() = app.datasource.remote.auditItemIndexForRequest
    val auditItemIndexForSend get() = app.datasource.remote.auditItemIndexForSend
    val auditItemIndexForResponse get() = app.datasource.remote.auditItemIndexForResponse

    fun elapsedMillis(attributes: Attributes): Long = attributes.elapsedMillis()
}
