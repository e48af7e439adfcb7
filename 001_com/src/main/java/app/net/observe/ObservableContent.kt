package app.net.observe

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.content.OutgoingContent as a_2
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext as f_2

class ObservableContent(
    val delegate: a_2,
    val callContext: f_2,
    val progressListener: suspend (Long, Long) -> Unit,
) : a_2.ReadChannelContent() {
    /**
     * Resolved on each access, according to the delegate's subtype.
     */
    private val body: ByteReadChannel get() = when (delegate) {
        is a_2.ByteArrayContent -> ByteReadChannel(delegate.bytes())
        is a_2.ReadChannelContent -> delegate.readFrom()
        is a_2.WriteChannelContent -> GlobalScope.writer(callContext, true) {
            delegate.writeTo(channel)
        }.channel
        is a_2.NoContent -> ByteReadChannel.Empty
        is a_2.ProtocolUpgrade -> throw UnsupportedOperationException("ProtocolUpgrade content cannot be observed")
    }

    override val contentLength: Long? get() = delegate.contentLength

    override val contentType: ContentType? get() = delegate.contentType

    override val headers: Headers get() = delegate.headers

    /**
     * Each call wraps a fresh body, using contentLength as the total length for progressListener.
     */
    override fun readFrom(): ByteReadChannel {
        return body.observable(callContext, contentLength, progressListener)
    }
}

/**
 * Copies this channel into a new one, reporting the bytes copied so far and the total (-1 when
 * unknown) after each chunk. Written here because ktor keeps its own version internal.
 */
private fun ByteReadChannel.observable(
    context: f_2,
    total: Long?,
    listener: suspend (Long, Long) -> Unit,
): ByteReadChannel = GlobalScope.writer(context, true) {
    val buffer = ByteArray(8192)
    var sent = 0L
    while (true) {
        val read = this@observable.readAvailable(buffer, 0, buffer.size)
        if (read < 0) break
        channel.writeFully(buffer, 0, read)
        sent += read
        listener(sent, total ?: -1L)
    }
}.channel
