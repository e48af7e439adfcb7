package logging

/**
 * The logger the data-source layer writes through; an audit context is one, so what is logged
 * during a request is also kept with its audit record.
 */
interface Logger {
    fun debug(tag: String, msg: String)
    fun info(tag: String?, msg: String)
    fun infoWithThrowable(tag: String, msg: String, throwable: Throwable?)
    fun e(tag: String, msg: String)
    fun errorWithThrowable(tag: String?, msg: String, throwable: Throwable?)
}
