/*
 * Set of event actions; only uploadTrackCache takes an argument, a cache path.
 */
package ilink

interface ILinkEventHandler {
    fun uploadLog()
    fun refreshRN()
    fun refreshRedDot()
    fun clearPlayerCache()
    fun fetchFeatures()
    fun uploadTrackCache(cachePath: String)
}
