/*
 * Holds one log message; persistent is mutable and defaults to false.
 */
package app.central

class LogEntry(
    val msg: String,
    var persistent: Boolean = false
)
