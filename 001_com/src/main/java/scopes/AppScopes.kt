package scopes

import kotlinx.coroutines.CoroutineScope
import of.AppScope

object AppScopes {
    /** The app-wide scope, for work that outlives any screen or login scope. */
    val global: CoroutineScope get() = AppScope
}
