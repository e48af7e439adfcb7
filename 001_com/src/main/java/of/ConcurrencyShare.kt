/*
 * Shares in-flight suspend work by name. A ConcurrentHashMap holds the running Deferred for each
 * name, and each task removes its own entry when it completes. Callers either cancel the current
 * holder and take its slot, or await the task that already holds it. getInstance returns one
 * lazily built shared instance.
 */
package of

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 并发共享, 按名称共享进行中的任务
 * */
class ConcurrencyShare {
    /**
     * 进行中的任务
     * */
    private val runningTasks = ConcurrentHashMap<String, Deferred<*>>()

    /**
     * 启动新任务并取消同名的上一个任务
     * */
    suspend fun <T> cancelPreviousThenRun(name: String, block: suspend () -> T): T = coroutineScope {
        // Created lazily so it can be registered before the block starts; remove(name, this) drops
        // the entry only while it still maps to this job, so a newer task's entry stays.
        val nowJob = async(start = CoroutineStart.LAZY) {
            block.invoke()
        }.apply {
            invokeOnCompletion { cause ->
                runningTasks.remove(name, this)
            }
        }
        // put returns the previous job, which is then cancelled, so anyone awaiting it gets a
        // cancellation instead of a result.
        runningTasks.put(name, nowJob)?.cancel()
        nowJob.start()
        return@coroutineScope nowJob.await() as T
    }

    /**
     * 已有同名任务时等待其结果, 否则执行新任务
     * */
    suspend fun <T> joinPreviousOrRun(name: String, block: suspend () -> T): T {
        (runningTasks.get(name))?.let {
            return@joinPreviousOrRun it.await() as T
        }
        return coroutineScope {
            async(start = CoroutineStart.LAZY) {
                block.invoke()
            }.apply {
                invokeOnCompletion { cause ->
                    runningTasks.remove(name, this)
                }
                // Another caller may have inserted between the lookup and here; in that case this
                // unstarted job is cancelled and the other task's result is awaited.
                runningTasks.putIfAbsent(name, this)?.let {
                    this.cancel()
                    return@coroutineScope it.await() as T
                }
            }.await()
        }
    }

    /** Names the app's callers use: both share a running task of the same name. */
    suspend fun <T> runSingle(name: String, block: suspend () -> T): T = joinPreviousOrRun(name, block)
    suspend fun <T> runWith(name: String, block: suspend () -> T): T = joinPreviousOrRun(name, block)
    suspend fun <T> run(name: String, block: suspend () -> T): T = joinPreviousOrRun(name, block)
    suspend fun <T> getOrLoad(name: String, block: suspend () -> T): T = joinPreviousOrRun(name, block)

    companion object {
        private val instanceHolder = lazy {
            ConcurrencyShare()
        }

        fun getInstance(): ConcurrencyShare {
            return instanceHolder.value
        }
    }
}
