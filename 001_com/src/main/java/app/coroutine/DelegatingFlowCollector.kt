package app.coroutine

import stream.Stream
import stream.StreamCollector

class DelegatingFlowCollector<T>(private val delegate: Stream<T>) : Stream<T> {

    /**
     * Forwards collect to delegate and adds no buffering or mapping of its own.
     */
    override suspend fun collect(collector: StreamCollector<T>) = delegate.collect(collector)
}
