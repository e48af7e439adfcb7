/*
 * Sends a review for the current track when the send button is clicked. On the global app scope,
 * an IO coroutine starts a child that raises the track's review count. Meanwhile it builds the
 * optional quote position and calls ReviewService.send. The send callback switches to Main to
 * store the review id in the album view model's extras and open the sheet with the comment list.
 * The click handler does not wait for any of this. Right after launching, it clears the draft and
 * hides the input. It also closes the editor, but only if it is still the one this listener was
 * built with.
 */
package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.combo.emojicon.EditorViewModel
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.ui.input.ReviewCommentLayout
import app.review.ReviewService
import com.tencent.weread.ds.hear.review.TrackPosInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import of.AppScope
import app.datasource2.UriRef

internal class SendClickListener(
    private val editorCallback: EditorCallback,
    private val layout: ReviewCommentLayout,
    private val album: AlbumEntity,
    private val quote: TrackSTTPosInfoNode?,
    private val isLocalReview: Boolean,
    private val model: EditorViewModel,
    private val source: String,
    private val editor: EditorViewModel.Editor
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Null text becomes an empty string rather than stopping the send.
        val str = layout.inputView.text?.toString()?.trim()?.toString() ?: ""
        // The review goes to the track the page plays; nothing is sent before one is known.
        val trackId = editorCallback.fragment.trackViewModel.trackId ?: return
        AppScope.global().launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                // Adds 1 to the track's review count, concurrently with the send below.
                editorCallback.fragment.albumViewModel.albumService.onAddOrDeleteReview(trackId, 1)
            }
            // Exceptions thrown while building posInfo or by send are logged here and not
            // rethrown.
            try {
                // A quote is attached only when its view is showing and a quote node was supplied.
                val hasQuote = layout.quoteView.visibility == View.VISIBLE
                val images = layout.images.map { UriRef(it.uri) }
                // Non-Normal albums send -1 as the time; the sync key is 0 until an STT result has
                // loaded.
                val posInfo = if (hasQuote && quote != null) TrackPosInfo(
                    quote.posInfo.posStart,
                    if (album.type != AlbumType.Normal) -1L else quote.posInfo.msStart,
                    quote.text,
                    editorCallback.fragment.trackViewModel.sttWatcher.currentSttResult?.syncKey
                        ?: 0L
                ) else null
                // The callback receives the id of the sent review
                ReviewService.send(
                    3,
                    str, images, null, null, trackId, posInfo
                ) { reviewId: Long ->
                    launch(Dispatchers.Main) {
                        editorCallback.fragment.albumViewModel.extras()["reviewId"] = reviewId.toString()
                        // Local reviews also record the id under a second key, besides reviewId.
                        if (isLocalReview) {
                            editorCallback.fragment.albumViewModel.extras()["newLocalReviewId"] =
                                reviewId.toString()
                        }
                        editorCallback.fragment.albumViewModel.setSheetState(SheetState.OPEN_WITH_COMMENT_LIST)
                    }
                }
            } catch (err: Throwable) {
                AppLoggers.instance().e(editorCallback.fragment.TAG, "ReviewService send failed.", err)
            }
        }
        // These steps run on the click thread at once, usually before the IO work has finished.
        model.clearDraft(source)
        editorCallback.fragment.inputViewModel.setInputShown(false)
        // Identity check: an editor opened after this listener was created is left shown.
        if (model.editor.value === editor) {
            model.hide(false)
        }
    }
}
