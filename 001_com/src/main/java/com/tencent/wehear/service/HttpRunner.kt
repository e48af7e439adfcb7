package com.tencent.wehear.service

import app.errorCodeOf
import com.tencent.wehear.core.helper.WeHearHttpException
import kotlin.coroutines.cancellation.CancellationException

/** The outcome of a request run through HttpRunner. */
sealed class ApiResult<out T>

class ApiSuccess<T>(val data: T) : ApiResult<T>()

/** error is the server's error code, or -1 when the failure carries none. */
class ApiError(val error: Int, val cause: Throwable) : ApiResult<Nothing>()

object HttpRunner {
    /**
     * Builds the request body (B needs a no-argument constructor), lets configure fill it in and
     * sends it with call. A server error becomes an ApiError; any other failure does too when
     * transformError is set, and is rethrown otherwise.
     */
    suspend inline fun <reified B : Any, R> execute(
        call: suspend (B) -> R,
        transformError: Boolean = true,
        configure: (B) -> Unit
    ): ApiResult<R> {
        val body = B::class.java.getDeclaredConstructor().newInstance()
        configure(body)
        return try {
            ApiSuccess(call(body))
        } catch (e: Throwable) {
            val code = e.errorCodeOf()
            when {
                e is CancellationException -> throw e
                e is WeHearHttpException || code != null -> ApiError(code ?: -1, e)
                transformError -> ApiError(-1, e)
                else -> throw e
            }
        }
    }
}

/** Server error codes the services act on. */
object ErrorCode {
    /** The track was deleted on the server. */
    const val TRACK_SDEL_ERROR = -2031
}

object HearApi {
    /** The text model key of text-to-speech. */
    const val STT_KEY_TTS = "tts"
}
