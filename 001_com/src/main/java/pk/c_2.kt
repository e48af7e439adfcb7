/*
 * Wraps a call whose body has already been read into a byte array, so the body may be received
 * more than once.
 */
package pk

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel

public class c_2(
    client: HttpClient,
    request: HttpRequest,
    response: HttpResponse,
    body: ByteArray
) : HttpClientCall(client) {
    public val f: ByteArray = body

    override val allowDoubleReceive: Boolean
        get() = true

    /**
     * Each call opens a fresh channel over the same array, so earlier reads don't drain later
     * ones.
     */
    override suspend fun getResponseContent(): ByteReadChannel = ByteReadChannel(f)

    init {
        this.request = d_2(call = this, a = request)
        this.response = e_2(a = this, body = f, delegate = response)
    }
}
