package app.threadmap

import app.concurrent.ThreadLocalEntries

object ThreadEntryDefaults {
    /** The table of a thread-local value no thread has set yet. */
    val EMPTY = ThreadLocalEntries(LongArray(0), arrayOf())
}
