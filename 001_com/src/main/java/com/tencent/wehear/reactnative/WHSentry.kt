package com.tencent.wehear.reactnative

import android.app.Application
import android.content.Context
import android.util.Log
import app.observer.KoinHolder
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.core.ILogger
import io.sentry.core.Sentry
import io.sentry.core.SentryLevel
import io.sentry.core.protocol.User
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Singleton that starts Sentry and reports exceptions tagged with the current account;
 * AccountManager is injected lazily through Koin, so it is first resolved inside captureException.
 */
object WHSentry: LogTagOwner, KoinComponent {
    private val authService by inject<AccountManager>()

    // Routes Sentry's internal logging to logcat
    private val logger = object : ILogger {
        override fun log(level: SentryLevel, message: String, vararg args: Any?) {
            // Every level is written at debug level, and the message is used as a format string
            // filled from args.
            Log.d(TAG, message.format(*args))
        }

        override fun log(level: SentryLevel, message: String, throwable: Throwable) {
            Log.e(TAG, message, throwable)
        }

        override fun log(level: SentryLevel, throwable: Throwable, message: String, vararg args: Any) {
            Log.e(TAG, message.format(*args), throwable)
        }
    }

    // Uses a "sentry" subdirectory of the app cache, or the cache itself if it cannot be made
    private fun cacheDirPath(): String{
        val application = KoinHolder.get().koin.get<Application>()
        val dir = application.cacheDir
        val sentryDir = File(dir.absolutePath + File.separator + "sentry")
        // isDirectory is checked first so mkdirs runs only when the folder is missing; a failed
        // mkdirs falls back to the plain cache directory.
        return if (!(sentryDir.isDirectory || sentryDir.mkdirs())) {
            dir.absolutePath
        } else {
            sentryDir.absolutePath
        }
    }

    /**
     * Must run before captureException, otherwise Sentry.isEnabled stays false and every capture
     * is skipped.
     */
    fun init() {
        SentryAndroid.init(
            KoinHolder.get().koin.get<Application>() as Context,
            logger
        ) { options: SentryAndroidOptions ->
            options.apply {
                dsn = "https://PUBLIC_KEY@sentry.example/sentry/PROJECT_ID"
                // Native crash capture, the uncaught-exception handler, ANR detection and
                // automatic breadcrumbs are all turned off, so reports come through explicit
                // captureException calls.
                isEnableNdk = false
                isEnableUncaughtExceptionHandler = false
                isAnrEnabled = false
                enableAllAutoBreadcrumbs(false)
                cacheDirPath = cacheDirPath()
                setLogger(logger)
            }
        }
    }

    fun captureException(e: Throwable) {
        if (!Sentry.isEnabled()) {
            return
        }

        val sentryUser = User()
        // With no user id the id becomes an empty string; the username mirrors the id.
        sentryUser.id = authService.getUserId()?.toString() ?: ""
        sentryUser.username = sentryUser.id
        Sentry.setUser(sentryUser)
        val sentryId = Sentry.captureException(e)
        // The event id returned by Sentry goes to the app log so a report can be matched to local
        // logs.
        AppLoggers.logger().log(TAG, "reported sentryId:$sentryId")
    }


}
