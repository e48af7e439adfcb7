/*
 * Fetches listen info for the model's track and publishes it to model.listenInfo; the class only
 * forwards run() to that function.
 */
package app.album.track

import app.central.AppLoggers
import com.tencent.wehear.business.album.viewModel.LyricsViewModel

suspend fun fetchListenInfo(model: LyricsViewModel) {
    try {
        val listenInfo = model.albumLocalService.albumApi.getTrackListenInfo(model.trackId())
        model.listenInfo.value = listenInfo
    } catch (e: Throwable) {
        AppLoggers.get().error(model.TAG, "get listen info error: ${model.trackId()}, $e")
    }
}

class FetchListenInfoCoroutine(private val model: LyricsViewModel) {
    suspend fun run() = fetchListenInfo(model)
}
