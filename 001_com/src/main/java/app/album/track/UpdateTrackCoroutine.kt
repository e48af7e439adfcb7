/*
 * Saves a track edit in four ordered steps: name and note, a tag update keyed by the tag revision,
 * a fresh track fetch, then cache invalidation for that track id.
 */
package app.album.track

import app.cache.album.invalidateTrackVO
import app.track.getTrack
import app.track.TrackSketchService
import app.track.TrackTagState
import app.track.UpdateTagsCoroutine
import app.cache.getAppScope
import com.tencent.wehear.business.album.viewModel.TrackEditViewModel
import com.tencent.wehear.service.AlbumLocalService
import datasource.result.getResult

suspend fun updateTrack(model: TrackEditViewModel, trackName: String, trackNote: String, tagViewModel: TrackTagState) {
    // Nothing here catches exceptions, so a failing step skips every later one.
    TrackSketchService.updateTrack(model.trackId, trackName, trackNote)

    getResult("TrackTagService","updateTags","${tagViewModel.revision}",false,UpdateTagsCoroutine(model.trackId, tagViewModel))

    getResult("TrackService","getTrack",model.trackId,false) { getTrack(model.trackId,true) }

    getAppScope().get<AlbumLocalService>().cacheService.invalidateTrackVO(model.trackId)
}
