/*
 * Looks up the album for a track and, if found, opens the review-send dialog with the given text
 * and album info.
 */
package app.album2

import com.tencent.wehear.business.album.ReviewCommentNativeFragment
import com.tencent.wehear.ui.director.fragment.ClubReviewSendDialogFragment
import app.album.AlbumService

suspend fun ReviewCommentNativeFragment.reviewSendCoroutine(
    trackId: String,
    reviewText: String
) {
    var deferredRs = AlbumService.getAlbum(trackId, false)
    // A failed first lookup with false is retried once with true. If both fail, nothing is
    // started.
    if (!deferredRs.success) {
        deferredRs = AlbumService.getAlbum(trackId, true)
    }
    if (deferredRs.success) {
        val albumVO = deferredRs.getOrThrow()
        val intent = ClubReviewSendDialogFragment.createIntent(
            requireContext(), reviewText, albumVO.info
        )
        startActivity(intent)
    }
}
