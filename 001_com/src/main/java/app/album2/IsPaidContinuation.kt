/*
 * Asks AlbumService.checkIsPaid about the album and current track; null data counts as unpaid.
 */
package app.album2

import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.album.AlbumService

suspend fun isPaidContinuation(album: AlbumVO, audioListFragment: LyricsFragment): Boolean {
    return AlbumService.checkIsPaid(album.info.albumId, audioListFragment.viewModel.trackId()).data == true
}
