/*
 * Holds the swappable executor, SchedulerHub by default; @Volatile makes a replacement visible to
 * all threads.
 */
package app.task2

object TaskDispatcher {
    @JvmField
    @Volatile
    var dispatcher: TaskExecutor = SchedulerHub
}
