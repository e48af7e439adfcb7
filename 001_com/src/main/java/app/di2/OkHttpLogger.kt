/*
 * Sends each OkHttp logging-interceptor line to the default app logger at info level, tagged
 * okhttp.
 */
package app.di2

import app.central.AppLoggers
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpLogger:HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        AppLoggers.getDefaultLogger().info("okhttp",message)
    }
}
