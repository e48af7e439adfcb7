package app

import android.util.Log
import app.central.Logger2
import app.context.AppContext
import app.datasource4.DataSourceContext

/**
 * The data source's environment helpers in the form its callers use.
 */
object AppUtils {
    fun tracker(): AppContext = getTracker()

    fun isAccountValid(): Boolean = app.isAccountValid()

    fun stackTraceString(throwable: Throwable): String = Log.getStackTraceString(throwable)

    fun log(): Logger2 = DataSourceContext.getConfig().logger
}
