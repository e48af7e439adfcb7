package app.review

import kotlinx.coroutines.flow.MutableSharedFlow

/** Raised when a review held locally turns out deleted on the server. */
val pendingDeletes = PendingDeletes()

class PendingDeletes {
    val flow = MutableSharedFlow<Any?>(extraBufferCapacity = 1)

    fun publish(value: Any?) {
        flow.tryEmit(value)
    }
}
