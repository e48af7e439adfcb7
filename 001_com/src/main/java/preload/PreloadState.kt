package preload

/**
 * Process-wide flags of the React Native preload: the host marks the instance as requested when
 * its manager is first read, and as ready once the first React context has been initialized.
 */
object PreloadState {
    @Volatile
    var reactInstanceRequested = false

    @Volatile
    var reactInited = false

    /** Events for JS are sent only once this is set. */
    val ready: Boolean get() = reactInited
}
