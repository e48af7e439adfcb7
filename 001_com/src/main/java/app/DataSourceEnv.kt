package app

import app.context.AppContext
import app.datasource4.DataSourceContext

/** The application context the data source was configured with. */
fun getTracker(): AppContext = DataSourceContext.getConfig().cacheConfig
