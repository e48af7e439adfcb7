/*
 * Wraps a shared flow as a named event channel that sends without suspending and logs each send.
 */
package app.eventbus

import app.logger2

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventChannel<V : CacheKey>(val name: String, capacity: Int) {

  /**
   * No replay, so collectors miss earlier events; when the buffer fills, the oldest event is
   * dropped, and capacity must be positive or construction throws.
   */
  private val channel = MutableSharedFlow<V>(0, capacity, BufferOverflow.DROP_OLDEST)

  /** The events sent, for their collectors. */
  val eventFlow: SharedFlow<V> get() = channel.asSharedFlow()

  fun send(value: V) {
    // With DROP_OLDEST, tryEmit always returns true.
    val send = channel.tryEmit(value)
    logger2.e(
      "EventBus",
      buildString {
        append("send: ")
        append(name)
        append(" event=")
        append(value)
        append(" send=")
        append(send)
      }
    )
  }
}
