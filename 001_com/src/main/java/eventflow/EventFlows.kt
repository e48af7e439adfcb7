package eventflow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/** A flow of events with no replay that keeps the newest [capacity] for slow collectors. */
fun <T> createEventFlow(capacity: Int): MutableSharedFlow<T> =
    MutableSharedFlow(0, capacity, BufferOverflow.DROP_OLDEST)
