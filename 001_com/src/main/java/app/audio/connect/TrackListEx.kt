/*
 * Wraps a track-list fetch and builds its episode count text.
 */
package app.audio.connect

import android.text.SpannableStringBuilder
import app.central.AppLoggers
import hear.tracklist.TrackListService
import hear.tracklist.TrackListVO
import kotlin.coroutines.cancellation.CancellationException

/**
 * 获取目录
 */
internal suspend fun getTrackListNoSync(trackListService: TrackListService, id: String?): TrackListVO? = try {
    // A null id makes requireNotNull throw, and the generic catch logs that and returns null.
    trackListService.getTrackListWith(requireNotNull(id), false).getOrThrow()
} catch (e: CancellationException) {
    // Cancellation is rethrown so the coroutine still stops instead of yielding null.
    throw e
} catch (t: Throwable) {
    AppLoggers.default.e("getTrackListNoSync", "getTrackListWith failed", t)
    null
}

/**
 * A count of 12 gives "共12集" with "12" in DIN regular; a null list or a count of zero or less
 * gives empty text.
 */
fun buildTrackCountText(trackList: TrackListVO?): SpannableStringBuilder = if ((trackList?.count ?: 0) > 0) {
    appendDinRegularSpan(
        SpannableStringBuilder("共"), trackList?.count.toString()
    ).append("集")
} else {
    SpannableStringBuilder("")
}
