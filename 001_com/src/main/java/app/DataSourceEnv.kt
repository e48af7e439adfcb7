package app

import app.context.AppContext
import app.datasource4.DataSourceContext

/** The application context the data source was configured with. */
fun getTracker(): AppContext = DataSourceContext.getConfig().cacheConfig

/**
 * True on debug setups (the data source was configured with isDebug): callers then time their
 * work and log the cost.
 */
fun isAccountValid(): Boolean = DataSourceContext.getConfig().isDebug
