package app.util2

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Runs tasks on the main thread, in the order given. */
object MainDispatcher : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(task: Runnable) {
        handler.post(task)
    }

    fun dispatch(task: Runnable) = execute(task)
}
