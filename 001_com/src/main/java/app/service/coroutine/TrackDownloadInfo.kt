/*
 * Records a track's ID, type, offline flag and update time.
 */
package app.service.coroutine

class TrackDownloadInfo(
    val trackId: String,
    val type: Int,
    val offline: Boolean,
    val updatedAt: Long,
)
