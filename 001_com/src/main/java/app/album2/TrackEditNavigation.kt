/*
 * Serves as a no-argument callback that opens the trackEdit scheme for the fragment's current
 * album and track.
 */
package app.album2

import com.tencent.wehear.business.album.LyricsPanelFragment
import app.scheme.SchemeUrls

class TrackEditNavigation(val fragment: LyricsPanelFragment) : () -> Unit {
    override fun invoke() {
        fragment.schemeHandler.matches(
            SchemeUrls.create("trackEdit", false).apply {
                put("albumId", fragment.viewModel.albumId)
                put("trackId", fragment.viewModel.trackId)
            }.build()
        )
    }
}
