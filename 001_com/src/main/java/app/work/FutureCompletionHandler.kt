package app.work

import java.util.concurrent.CancellationException

/**
 * Runs when the job completes and settles the target's underlying future on success, cancellation
 * or failure. A failure reports its cause when it has one.
 */
class FutureCompletionHandler(val target: CoroutineFuture<*>) : Function1<Throwable?, Unit> {
    override operator fun invoke(cause: Throwable?) {
        if (cause == null) {
            // The job finished normally, so the future must already be done.
            require(target.underlying.isDone) { "Failed requirement." }
        } else if (cause is CancellationException) {
            // Cancel the future since the job completed in a cancelled state. This is equivalent to
            // mayInterruptIfRunning = true.
            target.underlying.cancel(true)
        } else {
            // Notify the future that the job has been completed with an exception.
            target.underlying.setException(cause.cause ?: cause)
        }
    }
}
