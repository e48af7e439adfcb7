/*
 * Builds the coroutine body that sends a club review from the dialog. It decodes the album from
 * the fragment's arguments, gathers the typed text and picked image URIs, and hands them to
 * ReviewService.
 */
package app.director

import android.util.Log
import app.datasource2.UriRef
import app.jsonmodel.AppJson
import app.review.ReviewService
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString

fun HandleSendCoroutine(fragment: ClubReviewSendDialogFragment): suspend CoroutineScope.() -> Unit = handleSend@{
    // Without album info in the arguments, nothing is sent or logged.
    val string = fragment.arguments?.getString("albumInfo") ?: return@handleSend
    // Decode and send failures are only logged, not rethrown.
    try {
        val albumTO = AppJson.defaultJson.decodeFromString<AlbumTO>(string)
        val text = fragment.sendText
        val uriList = fragment.mImageSelectDir.images.map { UriRef(it.uri) }
        ReviewService.send(2, text, uriList, fragment.clubId, albumTO.albumId)
    } catch (e: Throwable) {
        Log.w(fragment.TAG, "handleSend: failed", e)
    }
}
