package platform

import app.central.Logger2
import app.SessionDispatchers
import app.getDispatchers
import kotlinx.coroutines.CoroutineScope

/** The app's logger, scope and dispatchers, under one name. */
object Platform {
    fun logger(): Logger2 = app.logger()

    fun scope(): CoroutineScope = app.appScope

    fun dispatchers(): SessionDispatchers = getDispatchers()
}
