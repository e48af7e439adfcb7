package app

import app.datasource4.DataSourceContext
import kotlinx.coroutines.CoroutineDispatcher

/** The dispatchers of the data source config, as the services read them. */
class SessionDispatchers(val io: CoroutineDispatcher, val main: CoroutineDispatcher) {
    fun io(): CoroutineDispatcher = io
}

fun getDispatchers(): SessionDispatchers = DataSourceContext.getConfig().taskStore.let {
    SessionDispatchers(it.ioDispatcher, it.mainDispatcher)
}
