package app.datasource

import android.os.Looper
import app.getAppLogger
import app.datasource4.DataSourceContext
import app.util.PlatformUtils
import kotlinx.atomicfu.AtomicRef
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Checks the validity of the [kotlin.coroutines.coroutineContext].
 * Throws [CancellationException] if it is canceled.
 */
@Throws(CancellationException::class)
suspend fun checkCanceled() = if (!coroutineContext.isActive) {
    // Cancellation surfaces as an exception so that callers stop at this point.
    throw CancellationException("has been canceled")
} else {
    Unit
}

fun CoroutineScope.launchIfNeeded(
        jobRef: AtomicRef<Job?>,
        context: CoroutineContext = EmptyCoroutineContext,
        preparation: () -> Unit = {},
        block: suspend CoroutineScope.() -> Unit
): Boolean {
    var job: Job
    // Retries when another caller changed jobRef between the read and compareAndSet.
    while (true) {
        val currentJob = jobRef.value
        if (currentJob != null && currentJob.isActive) {
            getAppLogger().info("CoroutinesEx", "launchIfNeed: a background upload job is already active, ignored")
            return false
        } else {
            // created lazily, started only once stored in jobRef
            job = launch(
                context = context,
                start = CoroutineStart.LAZY,
                block = block
            )
            // A lazy job that loses the race is never started.
            if (jobRef.compareAndSet(currentJob, job)) {
                break
            }
            job.cancel()
        }
    }

    getAppLogger().info("CoroutinesEx", "launchIfNeed: start new upload job")
    // Only the job that won compareAndSet is started.
    job.start()

    return true
}

/**
 * Executes block immediately if current thread is main thread. Otherwise,
 * execute block on main thread and wait for result.
 */
public fun <T> runOnMain(block: () -> T): T {
    // The main thread is detected by comparing loopers. Running inline there avoids waiting on
    // itself.
    return if (Looper.getMainLooper() === Looper.myLooper()) {
        block()
    } else {
        // Blocks the calling thread until the main dispatcher has run the block.
        PlatformUtils.waitFor(DataSourceScope.async(DataSourceContext.getConfig().taskStore.mainDispatcher) {
            block()
        })
    }
}

/** checkCanceled in the form callers that name this file use. */
object CoroutinesEx {
    suspend fun checkCanceled() = app.datasource.checkCanceled()
}
