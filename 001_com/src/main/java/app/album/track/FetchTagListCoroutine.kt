/*
 * Loads lyrics tags for one album track into model.tags; the class turns the call into a suspend
 * lambda whose scope argument is unused.
 */
package app.album.track

import app.central.AppLoggers
import app.track.getLyricsTagsByTrack
import com.tencent.wehear.business.album.viewModel.LyricsViewModel
import datasource.result.getResult
import kotlinx.coroutines.CoroutineScope

suspend fun fetchTagList(model: LyricsViewModel, trackId: String, albumId: String, needLogin:Boolean) {
    // Exceptions become null, sharing the failure branch below.
    val r = try {
        getResult("TrackTagService", "getLyricsTagsByTrack", trackId,false) { getLyricsTagsByTrack(albumId,trackId,needLogin) }
    } catch (e: Throwable) {
        null
    }

    if (r != null && r.success) {
        // Success with null data still sets an empty list.
        model.tags.value = r.data ?: listOf()
    } else {
        // Failures leave tags unchanged.
        AppLoggers.get().error(model.TAG, "get tag error: $trackId, ${r?.errorMsg}")
    }
}

class FetchTagListCoroutine(
    private val model: LyricsViewModel,
    private val trackId: String,
    private val albumId: String,
    private val needLogin: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fetchTagList(model, trackId, albumId, needLogin)
}
