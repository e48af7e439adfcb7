package app.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * The values of a state flow of (counter, value) pairs: each update is emitted, also when the value equals
 * the one before, since the counter makes each pair distinct.
 */
class MappedEventFlow<T>(private val source: StateFlow<Pair<Int, T>>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect { collector.emit(it.second) }
    }
}
