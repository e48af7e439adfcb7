/*
 * When invoked, builds a trackEdit scheme URL with the view model's album and track ids and passes
 * it to the fragment's scheme handler.
 */
package app.album2

import app.scheme.SchemeUrls
import com.tencent.wehear.business.album.LyricsFragment

internal class OpenTrackEditAction(private val fragment: LyricsFragment) : (() -> Unit) {

    override fun invoke() {
        fragment.schemeHandler.matches(SchemeUrls.create("trackEdit", false).apply {
            put("albumId", fragment.viewModel.albumId())
            put("trackId", fragment.viewModel.trackId())
        }.build())
    }
}
