/*
 * Exposes a coroutine Job as a ListenableFuture. Every future method forwards to an underlying
 * SettableFuture, and a handler registered on the job in init settles that future when the job
 * ends. A cancelled job cancels the future and a failed job sets its exception. Normal completion
 * requires that the future was already set by whoever holds it.
 */
package app.work

import androidx.work.impl.utils.futures.AbstractFuture
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@OptIn(InternalCoroutinesApi::class)
class CoroutineFuture<R>(val job: Job, val underlying: SettableFuture<R>) : ListenableFuture<R> {
    init {
        // The handler runs at final completion rather than when cancelling starts, and runs at
        // once if the job has already finished.
        job.invokeOnCompletion(false, true, FutureCompletionHandler(this))
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun addListener(runnable: Runnable?, executor: Executor?) {
        underlying.addListener(runnable, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // Cancels only the future; the job is not cancelled here.
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit?): R {
        return underlying.get(timeout, unit)
    }

    override fun isDone(): Boolean {
        return underlying.isDone()
    }
    /**
     * The fresh future must be set before the job completes normally, or the completion handler's
     * requirement fails.
     */
    constructor(job: Job) : this(job, SettableFuture.create<R>()) {
    }
}
