/*
 * Process-wide holder for a scheduled thread pool, a Handler on the main looper and a list of
 * fifty named HandlerThreads, all created when the object is first accessed.
 */
package app.task2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object SchedulerHub : TaskExecutor {
    /**
     * The pool gets two threads per core, e.g. eight threads on four cores.
     */
    val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(
        Runtime.getRuntime().availableProcessors() * 2,
    )
    val mainHandler = Handler(Looper.getMainLooper())

    val handlerThreads = ArrayList<HandlerThread>()

    init {
        for (i in 1..50) {
            handlerThreads.add(HandlerThread("#StubHT-$i"))
        }
    }
}
