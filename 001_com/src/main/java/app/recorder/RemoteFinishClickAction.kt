/*
 * Handles a click on the remote-recording finish screen. If the album has info, it passes a
 * playerList scheme URL carrying the albumId to the fragment's schemeHandler. Otherwise it pops
 * the fragment.
 */
package app.recorder

import android.view.View
import app.scheme.SchemeUrls
import com.tencent.wehear.business.recorder.RemoteRecordFinishFragment
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlin.jvm.internal.Lambda

internal class RemoteFinishClickAction(
    private val album: AlbumVO?,
    private val fragment: RemoteRecordFinishFragment,
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(p1: View) {
        val url = album?.info?.let { SchemeUrls.create("playerList", false).put("albumId", it.albumId).build() }
        // A null album or null info gives a null url, so the screen is simply popped.
        if (url.isNullOrBlank()) {
            fragment.popBackStack()
        } else {
            fragment.schemeHandler.matches(url)
        }
    }
}
