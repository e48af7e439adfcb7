package app.flogger

/**
 * One FLogger per log name for the whole process. Callers lock on this class around each lookup.
 */
object FLoggerRegistry {
    val loggers: MutableMap<String, FLogger> = HashMap()
}
