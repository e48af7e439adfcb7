package ext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** The events of the flow, less repeats of the one just before. */
fun <T> Flow<T>.distinctEvents(): Flow<T> = distinctUntilChanged()

/** A throwable as one log line: its class and message. */
fun Throwable.toLogString(): String = "${javaClass.name}: $message"
