package channel

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ChannelResult

/** The receiving side of a channel of T, as the coroutine helpers consume it. */
interface Observable<T> {
    operator fun iterator(): ChannelIterator<T>

    /** The next element, or the closed/failed result once no more will come. */
    suspend fun receiveResult(): ChannelResult<T>

    fun cancel(e: CancellationException?)
}
