package app.track

import app.album.AlbumService
import app.getLogger2

internal suspend fun syncAlbumList(type: String) {
    // Every Throwable is logged and swallowed, cancellation included, so callers never see a
    // failure.
    try {
        AlbumService.innerSyncTracksInAlbum(type, true)
    } catch (e: Throwable) {
        getLogger2().warn("TrackSketchService",
            "submitSketch: sync album list failed")
    }
}
