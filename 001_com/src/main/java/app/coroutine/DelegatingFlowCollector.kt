package app.coroutine

import kotlinx.coroutines.flow.Flow as Stream
import kotlinx.coroutines.flow.FlowCollector as StreamCollector

class DelegatingFlowCollector<T>(private val delegate: Stream<T>) : Stream<T> {

    /**
     * Forwards collect to delegate and adds no buffering or mapping of its own.
     */
    override suspend fun collect(collector: StreamCollector<T>) = delegate.collect(collector)
}
