package app

/** The stack trace of e as text, under the name the callers import from this package. */
fun stackTraceToString(e: Throwable): String = e.stackTraceToString()
