package app.logger

import app.central.AppLoggers

// The default logger's calls in the form the files write them, app.logger.info(...): this package
// hides the property app.logger there.

fun info(tag: String, message: String, throwable: Throwable? = null) =
    AppLoggers.getDefaultLogger().info(tag, message, throwable)

fun warn(tag: String, message: String, throwable: Throwable? = null) =
    AppLoggers.getDefaultLogger().warn(tag, message, throwable)
