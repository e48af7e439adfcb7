package app.logging

import app.central.Logger2

/**
 * A Logger2 whose levels are the given printers; verbose prints as debug, wtf as error. The printers are called
 * through invoke: Logger2's members of the same names (error, info, debug, warn) would be chosen over them.
 */
class LoggerPrinters(
    private val debug: (String, String) -> Unit,
    private val info: (String, String) -> Unit,
    private val infoWithError: (String, String, Throwable?) -> Unit,
    private val warn: (String, String) -> Unit,
    private val error: (String, String, Throwable?) -> Unit,
) : Logger2 {
    override fun e(tag: String, message: String, throwable: Throwable?) = error.invoke(tag, message, throwable)

    override fun i(tag: String, message: String) = info.invoke(tag, message)

    override fun i(tag: String, message: String, throwable: Throwable?) = infoWithError(tag, message, throwable)

    override fun d(tag: String, message: String) = debug.invoke(tag, message)

    override fun w(tag: String, message: String) = warn.invoke(tag, message)

    override fun v(tag: String, message: String) = debug.invoke(tag, message)

    override fun wtf(message: String) = error.invoke("wtf", message, null)
}
