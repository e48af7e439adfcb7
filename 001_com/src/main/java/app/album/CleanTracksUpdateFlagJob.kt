/*
 * Resets the album's stored last-track time and clears its tracks-update flag, sending a removal
 * event only when the reset succeeded but the flag was not removed.
 */
package app.album

import app.hear.jsontype.AlbumInfoJsonType

class CleanTracksUpdateFlagJob(private val albumId: String) {
    suspend fun run(): Boolean {
        val listLastTrackCTime = AlbumInfoJsonType.getListLastTrackCTime(albumId)
        val canceled = AlbumDomainService.resetAlbumInfoTrackCTime(albumId, listLastTrackCTime)
        val removed = AlbumService.innerCleanAlbumTracksUpdateFlag(albumId)
        if (canceled && !removed)
            AlbumService.sendAlbumUpdateTimeRemoveEvent(albumId)
        return canceled || removed
    }
}
