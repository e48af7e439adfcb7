/*
 * Fallback ILinkEventHandler whose every action only logs a warning under the ILinkEventHandler
 * tag, naming the action that is not set up.
 */
package ilink

object NoOpILinkEventHandler : ILinkEventHandler {
    override fun uploadLog() {
        app.getLogger2().warn("ILinkEventHandler", "uploadLog: not setup")
    }

    override fun refreshRN() {
        app.getLogger2().warn("ILinkEventHandler", "refreshRN: not setup")
    }

    override fun refreshRedDot() {
        app.getLogger2().warn("ILinkEventHandler", "refreshRedDot: not setup")
    }

    override fun clearPlayerCache() {
        app.getLogger2().warn("ILinkEventHandler", "clearPlayerCache: not setup")
    }

    override fun fetchFeatures() {
        app.getLogger2().warn("ILinkEventHandler", "fetchFeatures: not setup")
    }

    /**
     * The cachePath argument is ignored and not logged.
     */
    override fun uploadTrackCache(cachePath: String) {
        app.getLogger2().warn("ILinkEventHandler", "uploadTrackCache: not setup")
    }
}
