package lyrics

import app.scheme.SchemeUrls
import com.tencent.wehear.business.album.LyricsFragment

/**
 * Click on the album info panel of the lyrics page: opens the play list of the album, as the top
 * info view does.
 */
class InfoClickAction(private val fragment: LyricsFragment) : () -> Unit {
    override fun invoke() {
        fragment.schemeHandler.matches(
            SchemeUrls.create("playerList", false)
                .put("albumId", fragment.viewModel.albumId)
                .build()
        )
    }
}
