package app.central

interface TaggedLogger : Logger2 {

    /** Path of a copy of the current log file, or null when there is nothing to copy. */
    val tag: String?
}
