/*
 * Hands out process-wide Logger2 instances fetched from Koin. Each one is resolved once, on first
 * access, under its own ServiceKeys qualifier and then cached. Every default-logger alias returns
 * that same cached instance.
 */
package app.central

import app.di.ServiceKeys
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object AppLoggers : KoinComponent {
    /**
     * The lazy is synchronized, so concurrent first calls resolve only once. Koin must be started
     * before the first access, or the lookup throws. JvmName keeps this getter from clashing with
     * getDefaultLogger().
     */
    @get:JvmName("defaultLoggerValue") val defaultLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.common)
    }

    @get:JvmName("debugLoggerValue") val debugLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Looked up with the ServiceKeys.player qualifier.
        get<Logger2>(qualifier = ServiceKeys.player)
    }

    @get:JvmName("releaseLoggerValue") val releaseLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.push)
    }

    @get:JvmName("fileLoggerValue") val fileLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.rn)
    }

    @get:JvmName("networkLoggerValue") val networkLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.patch)
    }

    @get:JvmName("crashLoggerValue") val crashLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.report)
    }

    fun getDefaultLogger(): Logger2 = defaultLogger

    // Other names callers use for the default logger.
    @get:JvmName("loggerValue") val logger: Logger2 get() = defaultLogger
    val instance: Logger2 get() = defaultLogger
    val default: Logger2 get() = defaultLogger
    fun logger(): Logger2 = defaultLogger
    /**
     * The logger property's getter is renamed loggerValue on the JVM because this function already
     * takes the name getLogger.
     */
    fun getLogger(): Logger2 = defaultLogger
    fun instance(): Logger2 = defaultLogger
    fun defaultLogger(): Logger2 = defaultLogger
    fun get(): Logger2 = defaultLogger

    fun getNetworkLogger(): Logger2 = networkLogger

    fun getDebugLogger(): Logger2 = debugLogger

    fun getReleaseLogger(): Logger2 = releaseLogger

    fun getCrashLogger(): Logger2 = crashLogger

    fun getFileLogger(): Logger2 = fileLogger

    /** The default logger under the name some callers reach it by (AppLoggers.Logger.instance()). */
    object Logger {
        /**
         * Reads the outer object's defaultLogger, so it shares the same cached instance.
         */
        fun instance(): Logger2 = defaultLogger
    }
}
