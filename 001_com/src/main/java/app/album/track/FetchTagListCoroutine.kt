package app.album.track

import app.central.AppLoggers
import app.track.GetLyricsTagsByTrackContinuation
import app.track.UrlList
import com.tencent.wehear.business.album.viewModel.LyricsViewModel
import datasource.result.getResult

suspend fun fetchTagList(model: LyricsViewModel, trackId: String, albumId: String, needLogin:Boolean) {
    // A throw maps to null, so it is logged like a failed result.
    val r = try {
        getResult("TrackTagService", "getLyricsTagsByTrack", trackId,false,GetLyricsTagsByTrackContinuation(albumId,trackId,needLogin))
    } catch (e: Throwable) {
        null
    }

    if (r != null && r.isSuccess()) {
        // A successful result with a null payload sets an empty list.
        model.tags.value = (r.value as UrlList?)?.items ?: listOf()
    } else {
        AppLoggers.get().error(model.logTag, "get tag error: $trackId, ${r?.errorMsg}")
    }
}
