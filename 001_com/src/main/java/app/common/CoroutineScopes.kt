package app.common

import app.central.Logger2
import app.datasource.LoginDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * The logger and the coroutine scopes app code launches its work in, under one name.
 */
object CoroutineScopes {
    fun getLogger(): Logger2 = app.getLogger()

    /** The current login session of the data source; null while nobody is logged in. */
    fun getSessionOrNull(): LoginDataSource? = app.getSessionOrNull()

    /** A scope that lives as long as the process, for work no screen or session owns. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun getGlobalScope(): CoroutineScope = GlobalScope
}
