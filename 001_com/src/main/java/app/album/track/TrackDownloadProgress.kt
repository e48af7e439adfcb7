/*
 * Immutable count of finished tracks out of a total, compared by value.
 */
package app.album.track

data class TrackDownloadProgress(val finishedCount: Int, val totalCount: Int) {
}
