/*
 * Decides whether a failed request is replayed, given its exception, status code and request id.
 */
package app.interceptor

import com.tencent.weread.ds.remote.error.HearHttpException

interface RetryPolicy {
    fun shouldRetry(error: HearHttpException, statusCode: Int, requestId: Long?): Boolean
}
