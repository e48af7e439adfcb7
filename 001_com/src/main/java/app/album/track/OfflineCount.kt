/*
 * Immutable pair of in-progress and finished counts, with data-class equality.
 */
package app.album.track

data class OfflineCount(val inProcessCount: Int, val finishedCount: Int)
