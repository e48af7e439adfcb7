/*
 * Sends a trimmed rating review for an album, then, on the main thread, shows a success toast and
 * may drop the draft saved under albumId. Cancellation reaches the caller; any other failure is
 * logged and shown as a failure toast instead.
 */
package com.tencent.wehear.ui.director.fragment

import app.central.AppLoggers
import com.tencent.liteav.RatingLevel
import app.datasource.getUserId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.recorder.ToastUtil
import app.review.ReviewService

public suspend fun sendReview(content: String, albumId: String, albumLocalId: Int) {
    try {
        val shortContent = content.trim().toString()

        ReviewService.send(
            type = 7,
            content = shortContent,
            images =  listOf(),
            albumId = albumId,
            isRating = true,
            cheerType = RatingLevel.scoreOf(albumLocalId)
        )

        withContext(Dispatchers.Main) {
            ToastUtil.show("点评成功") // 成功 Toast
            val currentAlbumLocalId = getUserId()
            // The draft is removed only when lastAlbumLocalId is set and equals the getUserId()
            // result; if it is null, the draft stays.
            if (RatingReviewSendFragment.lastAlbumLocalId != null && currentAlbumLocalId == RatingReviewSendFragment.lastAlbumLocalId) {
                RatingReviewSendFragment.draftStore?.remove(albumId)
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the calling coroutine still stops it, rather than being
        // reported as a failed send.
        throw e
    } catch (t: Throwable) {
        // Any other failure from sending or the main-thread block ends here and is not rethrown, so the
        // caller never sees it.
        AppLoggers.instance().e("RatingReviewSendFragment", "handleSend: failed", t)

        ToastUtil.show("发送失败")
    }
}
