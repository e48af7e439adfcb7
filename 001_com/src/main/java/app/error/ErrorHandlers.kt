package app.error

import app.central.AppLoggers
import kotlinx.coroutines.CoroutineScope

/**
 * The hooks the app gives each data source login session.
 */
object ErrorHandlers {
    private const val TAG = "DataSourceApplication"

    /** Runs in each new login session with its vid before login returns. */
    val eventHandler: (suspend CoroutineScope.(Long) -> Unit)? = { vid ->
        AppLoggers.defaultLogger.i(TAG, "session setup: vid=$vid")
    }

    /** An error a login session did not handle is logged with the session's vid. */
    val errorHandler: ((Long, Throwable?) -> Unit)? = { vid, cause ->
        AppLoggers.defaultLogger.e(TAG, "session error: vid=$vid", cause)
    }
}
