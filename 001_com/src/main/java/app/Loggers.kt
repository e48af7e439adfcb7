package app

import app.central.AppLoggers
import app.central.Logger2

// The app's default logger, under the names the callers import from this package.

fun getLogger2(): Logger2 = AppLoggers.getDefaultLogger()

fun getLogger(): Logger2 = AppLoggers.getDefaultLogger()

fun getAppLogger(): Logger2 = AppLoggers.getDefaultLogger()

fun logger(): Logger2 = AppLoggers.getDefaultLogger()

@get:JvmName("loggerValue")
val logger: Logger2
    get() = AppLoggers.getDefaultLogger()

@get:JvmName("logger2Value")
val logger2: Logger2
    get() = AppLoggers.getDefaultLogger()
