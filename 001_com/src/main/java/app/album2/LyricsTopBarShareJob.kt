package app.album2

import album.share.shareAlbumWithEntrance
import com.qmuiteam.qmui.kotlin.onClick as toOnClick
import com.tencent.wehear.R
import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.wehear.business.album.view.TrackSttRootLayout

internal class LyricsTopBarShareJob(
    private val fragment: LyricsFragment,
    private val layout: TrackSttRootLayout,
    private val tint: Int
) {

    suspend operator fun invoke() {
        // Suspends until the album loads; the result is also kept on the fragment.
        val albumVO = fragment.viewModel.albumDeferred.await()
        fragment.albumVO = albumVO
        // The share button is added only when the album version is 0; otherwise the top bar is
        // left as it is.
        if (fragment.albumVO?.info?.version == 0) {
            layout.topBar.e(R.drawable.icon_nav_share, tint).toOnClick {
                shareAlbumWithEntrance(fragment, fragment, fragment.viewModel.albumId(), fragment.viewModel.trackId(), "LyricsFragmentNav")
            }
        }
    }
}
