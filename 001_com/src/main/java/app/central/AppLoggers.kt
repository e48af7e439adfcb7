package app.central

import app.di.ServiceKeys
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Each logger is resolved from Koin on first use and then cached; SYNCHRONIZED makes concurrent
 * first calls share one lookup.
 */
object AppLoggers : KoinComponent {
    private val defaultLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.common)
    }

    /**
     * Getter names do not match qualifiers: debug uses player, release push, file rn, network
     * patch, crash report.
     */
    private val debugLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.player)
    }

    private val releaseLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.push)
    }

    private val fileLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.rn)
    }

    private val networkLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.patch)
    }

    private val crashLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.report)
    }

    fun getDefaultLogger(): Logger2 = defaultLogger

    fun getNetworkLogger(): Logger2 = networkLogger

    fun getDebugLogger(): Logger2 = debugLogger

    fun getReleaseLogger(): Logger2 = releaseLogger

    fun getCrashLogger(): Logger2 = crashLogger

    fun getFileLogger(): Logger2 = fileLogger
}
