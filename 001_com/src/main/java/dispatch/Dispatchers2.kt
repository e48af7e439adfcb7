package dispatch

import app.getDispatchers
import kotlinx.coroutines.CoroutineDispatcher

/** The dispatchers of the data source config, read each time they are used. */
object Dispatchers2 {
    val io: CoroutineDispatcher get() = getDispatchers().io
}
