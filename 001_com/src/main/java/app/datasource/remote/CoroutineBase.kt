package app.datasource.remote

import androidx.compose.runtime.mutableStateOf
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The companion is the context key, so a coroutine context holds at most one instance.
 */
internal class CoroutineBase : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<CoroutineBase>

    data class HttpResponseData(
        val status: Int,
        val body: String
    )

    /**
     * Starts as null, so callers of getState must handle a missing response.
     */
    val state = mutableStateOf<HttpResponseData?>(null)

    /**
     * Returns the stored HTTP response data, or null if none is set.
     */
    fun getState(): HttpResponseData? = state.value
}
