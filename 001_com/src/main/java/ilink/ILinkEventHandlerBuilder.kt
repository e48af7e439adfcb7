/*
 * Mutable holder of optional lambdas, one per ILinkEventHandler action, each null until it is
 * assigned.
 */
package ilink

class ILinkEventHandlerBuilder {
    var uploadLog: (() -> Unit)? = null

    var clearPlayerCache: (() -> Unit)? = null
    var refreshRedDot: (() -> Unit)? = null
    var uploadTrackCache: ((String) -> Unit)? = null
    var fetchFeatures: (() -> Unit)? = null
    var refreshRN: (() -> Unit)? = null
}
