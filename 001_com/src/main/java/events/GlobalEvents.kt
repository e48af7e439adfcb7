package events

import kotlinx.coroutines.flow.MutableSharedFlow

/** App-wide events for whoever wants to follow them; post() never suspends. */
object GlobalEvents {
    val flow = MutableSharedFlow<Any>(extraBufferCapacity = 16)

    fun post(event: Any) {
        flow.tryEmit(event)
    }
}
