/*
 * Wraps an Observable and forwards iteration, result receiving and cancellation directly to the
 * wrapped instance, adding no behaviour of its own.
 */
package app.coroutine

import channel.Observable
import java.util.concurrent.CancellationException

class DelegatingFlow<T>(
    private val delegate: Observable<T>
) : Observable<T> {

    override fun iterator() = delegate.iterator()

    override suspend fun receiveResult() = delegate.receiveResult()

    override fun cancel(e: CancellationException?) = delegate.cancel(e)

}
