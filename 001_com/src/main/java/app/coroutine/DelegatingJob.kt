/*
 * Wraps a Deferred and answers every Job, Deferred and context-element call from the wrapped
 * instance, so the wrapper keeps no state and reports the delegate's lifecycle at each read.
 * Members written out here forward by hand, and any others reach the same delegate through Kotlin
 * interface delegation.
 */
package app.coroutine

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class DelegatingJob<T>(private val delegate: Deferred<T>) : Deferred<T> by delegate {

    override val isActive: Boolean
        get() = delegate.isActive

    override val isCancelled: Boolean
        get() = delegate.isCancelled

    override fun getCancellationException() = delegate.getCancellationException()

    override val isCompleted: Boolean
        get() = delegate.isCompleted

    override fun start() = delegate.start()

    override suspend fun join() = delegate.join()

    /**
     * Reads the delegate's result without suspending; under the Deferred contract it throws if the
     * delegate has not completed yet.
     */
    override fun getCompleted() = delegate.getCompleted()

    override suspend fun await() = delegate.await()

    override fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: (Throwable?) -> Unit): DisposableHandle = delegate.invokeOnCompletion(
        onCancelling,
        invokeImmediately,
        handler
    )

    override fun invokeOnCompletion(handler: (Throwable?) -> Unit): DisposableHandle = delegate.invokeOnCompletion(handler)

    override val key: CoroutineContext.Key<*>
        get() = delegate.key

    override fun minusKey(key: CoroutineContext.Key<*>) = delegate.minusKey(key)

    /**
     * Looking up the Job key returns the wrapped Deferred itself, not this wrapper.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>) = delegate.get(key)

    /**
     * The combination starts from the wrapped Deferred, so the result holds it rather than this
     * wrapper unless context brings its own Job.
     */
    override fun plus(context: CoroutineContext) = delegate.plus(context)

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R) = delegate.fold(
        initial,
        operation
    )

    override fun cancel(e: CancellationException?) = delegate.cancel(e)
}
