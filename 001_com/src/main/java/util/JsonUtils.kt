package util

import kotlinx.coroutines.flow.Flow

object JsonUtils {
    /** Runs [action] on every value [flow] emits, in order; returns when the flow completes. */
    suspend fun <T> collectFlow(flow: Flow<T>, action: suspend (T) -> Unit) {
        flow.collect { action(it) }
    }
}
