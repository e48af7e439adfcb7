package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher lifecycle-bound bus observers deliver on: the main thread, as EventBus.subscribe
 * does by default, since their handlers touch views.
 */
object EventDispatchers {
    val DEFAULT: CoroutineDispatcher
        get() = Dispatchers.Main
}
