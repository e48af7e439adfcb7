@file:OptIn(io.ktor.util.InternalAPI::class)
@file:JvmName("b_2")

package pk

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.core.readBytes

// Reads the whole response body into memory and wraps it in a call that can be received again
public suspend fun HttpClientCall.a(): HttpClientCall {
    val byteBuffer = response.content.readRemaining().readBytes()
    // The new call keeps the original client, request and response.
    return c_2(client, request, response, byteBuffer)
}
