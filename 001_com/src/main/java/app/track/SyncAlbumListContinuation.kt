package app.track

import app.album.AlbumService
import app.getLogger2
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun syncAlbumList(type: String) {
    // Every Throwable except cancellation is logged and swallowed, so callers never see a
    // failure.
    try {
        AlbumService.innerSyncTracksInAlbum(type, true)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        getLogger2().warn("TrackSketchService",
            "submitSketch: sync album list failed: $e")
    }
}
