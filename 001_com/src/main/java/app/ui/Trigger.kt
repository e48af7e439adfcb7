package app.ui

/** A one-shot callback fired when an operation succeeds. */
fun interface Trigger {
    fun fire()
}
