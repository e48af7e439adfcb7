package app.album2

import album.share.shareAlbumWithEntrance
import com.qmuiteam.qmui.kotlin.onClick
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
        val albumVO = fragment.viewModel.album.await()
        fragment.albumVO = albumVO
        // The share button is added only when the album's share status is 0; otherwise the top bar is
        // left as it is.
        if (fragment.albumVO?.info?.shareStatus == 0) {
            layout.topBar.addRightImageButton(R.drawable.icon_nav_share, tint).onClick {
                fragment.shareAlbumWithEntrance(fragment, fragment.viewModel.albumId(), fragment.viewModel.trackId(), "LyricsFragmentNav")
            }
        }
    }
}
