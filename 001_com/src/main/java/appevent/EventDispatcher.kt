package appevent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Runs handlers on the app process's lifecycle events: each event calls its own handler, then
 * onEvent. Handlers run on the main thread.
 */
object EventDispatcher {

    class Handlers {
        var onCreate: (() -> Unit)? = null
        var onStart: (() -> Unit)? = null
        var onResume: (() -> Unit)? = null
        var onPause: (() -> Unit)? = null
        var onEvent: (() -> Unit)? = null
        internal var stop: (() -> Unit)? = null

        fun onStop(block: () -> Unit) {
            stop = block
        }
    }

    fun eventHandler(block: Handlers.() -> Unit): LifecycleEventObserver {
        val handlers = Handlers().apply(block)
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> handlers.onCreate?.invoke()
                Lifecycle.Event.ON_START -> handlers.onStart?.invoke()
                Lifecycle.Event.ON_RESUME -> handlers.onResume?.invoke()
                Lifecycle.Event.ON_PAUSE -> handlers.onPause?.invoke()
                Lifecycle.Event.ON_STOP -> handlers.stop?.invoke()
                else -> Unit
            }
            handlers.onEvent?.invoke()
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        return observer
    }
}
