/*
 * ILinkEventHandler that forwards each call to the lambda given for it at construction, and passes
 * cachePath through unchanged for uploadTrackCache.
 */
package ilink

class ILinkEventHandlerImpl(
    private val uploadLog: () -> Unit,
    private val clearPlayerCache: () -> Unit,
    private val refreshRedDot: () -> Unit,
    private val uploadTrackCache: (String) -> Unit,
    private val fetchFeatures: () -> Unit,
    private val refreshRN: () -> Unit
) : ILinkEventHandler {

    /**
     * The property must be called with .invoke(), because a bare uploadLog() resolves to this
     * member function and would recurse.
     */
    override fun uploadLog() {
        uploadLog.invoke()
    }

    override fun refreshRN() {
        refreshRN.invoke()
    }

    override fun refreshRedDot() {
        refreshRedDot.invoke()
    }

    override fun clearPlayerCache() {
        clearPlayerCache.invoke()
    }

    override fun fetchFeatures() {
        fetchFeatures.invoke()
    }

    override fun uploadTrackCache(cachePath: String) {
        uploadTrackCache.invoke(cachePath)
    }
}
