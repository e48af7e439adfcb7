/*
 * Lets concurrent callers share one run of a suspend task per key: execute awaits a live Deferred
 * kept for that key, or starts and keeps a new one. Kept tasks sit in a lock-free BucketTable, one
 * per bucket. A task claims its bucket by compareAndSet on the bucket head, and the array doubles
 * when it is full. A finished task frees its bucket at once after a failure or cancellation, or
 * when timeoutMillis is below 1. Otherwise it frees it timeoutMillis later, so a successful result
 * keeps being reused for that long.
 */
package app.cache

import app.collections.Bucket
import app.collections.BucketTable
import app.datasource.DataSourceScope
import app.getLogger2
import app.attribute.defaultExceptionHandler
import kotlin.coroutines.coroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReusedTaskCache<T, R>(name: String, private val timeoutMillis: Long) {
    private val name: String
    private val jobs = BucketTable<ReusedTask>()

    init {
        this.name = name
    }

    private inner class ReusedTask(val deferred: Deferred<R>, val key: T) : (Throwable?) -> Unit {
        /**
         * Index of the bucket held, or -1; getAndSet in complete lets only one caller free it.
         */
        val state = atomic(-1)
        /**
         * Job for the delayed free after a success; if that job was cancelled, execute stops
         * reusing the task.
         */
        val completion = atomic<Job?>(null)

        fun complete() {
            val oldIndex = state.getAndSet(-1)
            getLogger2().info("ReusedTaskCache", "pop: ${this@ReusedTaskCache.name} job complete ${key} ${oldIndex}")
            if (oldIndex > -1) {
                val buckets = jobs.buckets.value
                if (oldIndex < buckets.size) {
                    val bucket = buckets[oldIndex]
                    val head = bucket.head.value
                    if (head != null) {
                        bucket.head.compareAndSet(head, null)
                    }
                }
            }
        }

        override fun invoke(p1: Throwable?) {
            val cache = this@ReusedTaskCache
            // Example: with timeoutMillis 5000 a result stays reusable for five seconds, while a
            // failure frees the slot at once so the next call runs the task again.
            if (cache.timeoutMillis >= 1L && p1 == null) {
                completion.value = DataSourceScope.launch {
                    kotlinx.coroutines.delay(cache.timeoutMillis)
                    complete()
                }
            }
            else {
                complete()
            }
        }
    }

    suspend fun execute(key: T, coroutineScope: CoroutineScope, task: suspend (T) -> R): R {
        var alive = jobs.findFirst{it.key == key}
        if (alive != null && alive.deferred.isCancelled || alive != null && alive.completion.value?.isCancelled == true) {
            alive = null
        }
        run {
            if (alive != null) {
                val reused = alive.deferred
                getLogger2().debug("ReusedTaskCache", "execute: ${name} job reuse ${name} ${key}")
                return reused.await()
            }
        }
        // The shared task runs under a supervisor of the given scope: the first caller's cancel doesn't end it for
        // the reusers, and its failure reaches them through await without cancelling the scope.
        val supervisor = SupervisorJob(coroutineScope.coroutineContext[Job])
        // coroutineContext is the caller's own context without its Job, so the task keeps the
        // caller's context elements but has the supervisor as its parent.
        val deferred = coroutineScope.async(coroutineContext.minusKey(Job) + supervisor + defaultExceptionHandler) { task(key) }
        // Completing the supervisor when the task ends keeps it from staying an active child of
        // the scope's job.
        deferred.invokeOnCompletion { supervisor.complete() }
        val task = ReusedTask(deferred, key)
        // Claim a free bucket, or grow the table when all are taken.
        while (true) {
            val snapshot = jobs.buckets.value
            var index = 0
            while (index < snapshot.size) {
                if (snapshot[index].head.compareAndSet(null, task)) {
                    break
                }
                index++
            }
            if (index < snapshot.size) {
                task.state.value = index
                break
            }
            // Example: with all 4 buckets taken, the array grows to 8 and the task takes bucket 4;
            // if another caller swapped the array first, the loop retries on a fresh snapshot.
            val replaced = snapshot.size * 2
            val replacedBuckets = Array(replaced) { if (it < snapshot.size) snapshot[it] else Bucket<ReusedTask>() }
            replacedBuckets[snapshot.size].head.value = task
            if (jobs.buckets.compareAndSet(snapshot, replacedBuckets)) {
                task.state.value = snapshot.size
                break
            }
        }
        // The task is its own completion handler, added once its index is stored so that complete
        // can find the bucket.
        deferred.invokeOnCompletion(task)
        getLogger2().info("ReusedTaskCache", "push: ${name} job pushed ${task.state.value}")
        return deferred.await()
    }

    fun cancel(key: T): Boolean {
        val found = jobs.findFirst{it.key == key}
        // Frees the bucket without cancelling the Deferred, so callers already awaiting still get
        // the result; returns false when no task is kept for the key.
        return found?.run { this.complete(); true } ?: false
    }

    /** Runs [task] for [key] or joins the run already going, as [execute]. */
    suspend fun getOrPutWithFlag(key: T, coroutineScope: CoroutineScope, task: suspend (T) -> R): R =
        execute(key, coroutineScope, task)

    /** Drops the kept run of [key], so the next call runs the task again. */
    fun deleteFlowCache(key: T): Boolean = cancel(key)
}
