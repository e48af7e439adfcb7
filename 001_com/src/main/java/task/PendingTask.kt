package task

import android.app.Activity

private val lock = Any()
private var queuedTask: Runnable? = null
private var queuedActivityTask: (suspend (Activity) -> Unit)? = null

/**
 * Work left for the next resumed screen, which runs it when a TaskEvent arrives. Reading takes the
 * task, so each one runs once.
 */
var pendingTask: Runnable?
    get() = synchronized(lock) { queuedTask.also { queuedTask = null } }
    set(value) = synchronized(lock) { queuedTask = value }

/** Work that needs the resumed activity; taken by runPendingTask. */
var pendingActivityTask: (suspend (Activity) -> Unit)?
    get() = synchronized(lock) { queuedActivityTask }
    set(value) = synchronized(lock) { queuedActivityTask = value }

fun execute(task: Runnable?) {
    task?.run()
}

/** Runs the queued activity work once, on the given activity. */
suspend fun runPendingTask(activity: Activity) {
    val task = synchronized(lock) { queuedActivityTask.also { queuedActivityTask = null } } ?: return
    task(activity)
}
