package app

import android.app.Application
import app.context.AppContext
import app.datasource4.DataSourceContext

/** The application context the data source was configured with. */
fun getTracker(): AppContext = DataSourceContext.getConfig().cacheConfig

/**
 * True on debug setups (the data source was configured with isDebug): callers then time their
 * work and log the cost.
 */
fun isAccountValid(): Boolean = DataSourceContext.getConfig().isDebug

/** The application the data source was configured with, as the upload and image code reach it. */
@Suppress("ClassName")
object platformApplication {
    fun application(): Application = getTracker().getApplication()
}

/** Whether the data source may reach the network now (its configured network check). */
fun isNetworkConnected(): Boolean = DataSourceContext.getConfig().networkChecker()
