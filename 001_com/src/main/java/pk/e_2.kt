/*
 * Builds a response that copies status, version, times and headers from the original once, at
 * construction. It serves its body from the given byte array and reports the buffering call as its
 * call.
 */
@file:OptIn(io.ktor.util.InternalAPI::class)

package pk

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

public class e_2(
    public val a: c_2,
    body: ByteArray,
    delegate: HttpResponse
) : HttpResponse() {
    /**
     * A new job with no parent; adding it to the context below replaces the delegate's job.
     */
    public val b: CompletableJob = Job()

    public val c: HttpStatusCode = delegate.status
    public val d: HttpProtocolVersion = delegate.version
    public val e: GMTDate = delegate.requestTime
    public val f: GMTDate = delegate.responseTime
    public val g: Headers = delegate.headers
    public val h: CoroutineContext = delegate.coroutineContext + b
    /**
     * One channel is shared by every content access, so once it is read it stays exhausted.
     */
    public val i: ByteReadChannel = ByteReadChannel(body)

    override val headers: Headers get() = g
    override val call: HttpClientCall get() = a
    override val content: ByteReadChannel get() = i
    override val requestTime: GMTDate get() = e
    override val coroutineContext: CoroutineContext get() = h
    override val responseTime: GMTDate get() = f
    override val status: HttpStatusCode get() = c
    override val version: HttpProtocolVersion get() = d
}
