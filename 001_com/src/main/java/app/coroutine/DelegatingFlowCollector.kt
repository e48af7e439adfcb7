/*
 * A Flow that collects by passing the same collector to the wrapped Flow.
 */
package app.coroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DelegatingFlowCollector<T>(private val delegate: Flow<T>) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) = delegate.collect(collector)
}
