package app.net.observe

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext

class ObservableContent(
    val delegate: OutgoingContent,
    val callContext: CoroutineContext,
    val progressListener: suspend (Long, Long) -> Unit,
) : OutgoingContent.ReadChannelContent() {
    /**
     * Resolved on each access, according to the delegate's subtype.
     */
    private val body: ByteReadChannel get() = when (delegate) {
        is OutgoingContent.ByteArrayContent -> ByteReadChannel(delegate.bytes())
        is OutgoingContent.ReadChannelContent -> delegate.readFrom()
        is OutgoingContent.WriteChannelContent -> GlobalScope.writer(callContext, true) {
            delegate.writeTo(channel)
        }.channel
        is OutgoingContent.NoContent -> ByteReadChannel.Empty
        is OutgoingContent.ProtocolUpgrade -> throw UnsupportedOperationException("ProtocolUpgrade content cannot be observed")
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
    context: CoroutineContext,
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
