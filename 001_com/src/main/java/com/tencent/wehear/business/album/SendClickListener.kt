package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.business.album.viewModel.SheetState as AlbumOpenMode
import com.tencent.wehear.combo.emojicon.EditorViewModel
import app.central.AppLoggers as LogCentral
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.QuotedComment
import com.tencent.wehear.core.storage.entity.SttResult
import com.tencent.wehear.ui.input.ReviewCommentLayout
import com.tencent.weread.ds.hear.review.ReviewService
import com.tencent.weread.ds.hear.review.TrackPosInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.common.core.app.AppCoroutineScope
import lib.common.core.app.media.ImageAttachment

internal class SendClickListener(
    private val editorCallback: EditorCallback,
    private val layout: ReviewCommentLayout,
    private val albumTrackInfo: AlbumTrackInfo,
    private val quoteRef: Ref.ObjectRef<QuotedComment>,
    private val isLocalReview: Boolean,
    private val model: EditorViewModel,
    private val source: String,
    private val callback: EditorViewModel.Callback
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Read before the coroutine starts, since the editor is dismissed right after launch; null
        // text becomes an empty string.
        val str = layout.inputView.text?.toString()?.trim()?.toString() ?: ""
        // Global app scope, so the send keeps running after the editor closes.
        AppCoroutineScope.global().launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                // Adds 1 to the album's review count, concurrently with the send below.
                editorCallback.fragment.albumViewModel.albumService().onAddOrDeleteReview(albumTrackInfo.albumId(), 1)
            }
            try {
                // A visible quote view means the review is anchored to the quoted track range.
                val hasQuote = layout.quoteView.visibility == View.VISIBLE
                val images = layout.images.map { ImageAttachment(it) }
                val track = albumTrackInfo.toTrackTO(editorCallback.fragment.albumViewModel.currentAlbum())
                // Non-Normal albums send -1 as the end; duration is 0 until an STT result has
                // loaded.
                val posInfo = if (hasQuote) TrackPosInfo(
                    quoteRef.element!!.trackRange().start(),
                    if (albumTrackInfo.albumType() != AlbumType.Normal) -1L else quoteRef.element!!.trackRange().end(),
                    quoteRef.element!!.content(),
                    (editorCallback.fragment.trackViewModel.sttHelper().sttResult().value as DataResource<SttResult>?)
                        ?.data()?.durationMs()
                        ?: 0L
                ) else null
                // The callback receives the id of the sent review
                ReviewService.send(
                    3,
                    str, images, null, null, track, posInfo
                ) { reviewId ->
                    launch(Dispatchers.Main) {
                        // Extras and open mode are only touched on Main; ids are stored as
                        // strings.
                        editorCallback.fragment.albumViewModel.extras()["reviewId"] = reviewId.toString()
                        if (isLocalReview) {
                            editorCallback.fragment.albumViewModel.extras()["newLocalReviewId"] =
                                reviewId.toString()
                        }
                        // After a successful send the album opens with the comment list.
                        editorCallback.fragment.albumViewModel.setSheetState(AlbumOpenMode.OPEN_WITH_COMMENT_LIST)
                    }
                }
            } catch (err: Throwable) {
                // Failures are only logged; the editor is dismissed whatever the outcome.
                LogCentral.instance().e(editorCallback.fragment.TAG, "ReviewService send failed.", err)
            }
        }
        // These run immediately after launching, without waiting for the send.
        model.clearDraft(source)
        editorCallback.fragment.inputViewModel.setInputShown(false)
        callback.dismiss(null, true)
    }
}
