/*
 * Hosts a React Native comment list inside an album panel and handles its native input and JS
 * events. onHandleInputEvent opens the keyboard for review or comment replies. onHandleInputShow
 * then sets the hint and wires the send button to one of three send paths. Each path is chosen
 * from inputEvent and runs in a global coroutine on Main, with any failure only logged. onResume
 * drops one-shot target params from the view model's init params, which panelArguments copies into
 * the RN initial props, and may reopen the input after a delay.
 */
package com.tencent.wehear.business.community.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.business.album.AlbumPanelRectFragment
import com.tencent.wehear.business.album.viewModel.PanelState
import com.tencent.wehear.combo.emojicon.EditorViewModel
import app.central.AppLoggers
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.ui.editor.EditorHelper
import com.tencent.wehear.ui.editor.EditorConfig
import com.tencent.wehear.ui.editor.reset
import com.tencent.wehear.ui.input.ReviewCommentLayout
import app.comment.sync.CommentService
import app.review.ReviewService
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.dip
import of.AppScope
import app.datasource2.UriRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.central.getAuthService

class CommentListFragment : AlbumPanelRectFragment(Constants.RNCommentList) {

    /**
     * A getter, so albumViewModel is read again on every access rather than captured once.
     */
    private val viewModel get() = albumViewModel

    // Latest content offset reported by the RN view
    var contentOffsetY = 0
        /**
         * Only onSetContentOffsetY writes this, when the RN view reports a new offset.
         */
        private set
    /**
     * 处理输入框展示以及提交
     */
    override fun onHandleInputShow(
        editorViewModel: EditorViewModel,
        editor: EditorViewModel.Editor,
        replyInfo: EditorViewModel.ReplyInfo?
    ) {
        // If the editor's view is not a ReviewCommentLayout, nothing is set up and the send button
        // is left unwired.
        val layout = editor.contentView() as? ReviewCommentLayout ?: return
        // Defaults are applied first, so an earlier hint or quote does not stay; the lookup below
        // may replace the hint later.
        layout.inputView.hint = "发表评论..."
        layout.quoteView.visibility = View.GONE
        layout.quoteView.text = ""
        layout.quoteDeleteIv.visibility = View.GONE
        if (inputEvent?.isComment() == true) { // 回复区评论
            // inputEvent is read again inside the coroutine, so the ids used are those present
            // when it runs.
            AppScope.global().launch(Dispatchers.Main) {
                try {
                    // A non-numeric id makes toLong throw; the catch below only logs it and the
                    // default hint stays.
                    val commentId = inputEvent!!.commentId().toLong()
                    val replyCommentId = inputEvent!!.replyCommentId()
                    val commentVO = CommentService.getCommentForReply(commentId, replyCommentId)
                    // The hint changes only for a found reply with a non-empty author name.
                    if (commentVO != null && commentVO.author.name.isNotEmpty()) {
                        layout.inputView.hint = "回复 ${commentVO.author.name}"
                    }
                } catch (e: Throwable) {
                    AppLoggers.Logger.instance().log(TAG, "comment $inputEvent, error: $e")
                }
            }
        } else if (inputEvent?.isReview() == true) { // 回复书评评论
            AppScope.global().launch(Dispatchers.Main) {
                try {
                    val reviewId = inputEvent!!.reviewId().toLong()
                    val replyCommentId = inputEvent!!.replyCommentId()
                    val commentVO = ReviewService.getReviewForReply(reviewId, replyCommentId)
                    if (commentVO != null && commentVO.author.name.isNotEmpty()) {
                        layout.inputView.hint = "回复 ${commentVO.author.name}"
                    }
                } catch (e: Throwable) {
                    AppLoggers.Logger.instance().log(TAG, "comment $inputEvent, error: $e")
                }
            }
        }
        layout.sendButton
            .onClick {
                // The text is trimmed. Null text, or blank text without images, stops sending.
                val content = layout.inputView.text?.toString()?.trim()
                // Example: "  " with no images trims to "" and nothing is sent or reset; "" with
                // one image is sent with empty text.
                if (content != null && (content.isNotEmpty() || layout.images.isNotEmpty())) {
                    // Each attached image becomes a UriRef, in the layout's order.
                    val attachments = arrayListOf<UriRef>()
                    layout.images.forEach {
                        attachments.add(UriRef(it.uri))
                    }
                    if (inputEvent?.isComment() == true) { // 回复区评论
                        AppScope.global().launch(Dispatchers.Main) {
                            try {
                                val commentId = inputEvent!!.commentId().toLong()
                                val replyCommentId = inputEvent?.replyCommentId()
                                // True only when the loaded album's userId equals the current vid;
                                // the same check is repeated in the review path.
                                val isAuthor =
                                    viewModel.downloadFlow.liveData.value?.data?.album?.userId == getAuthService().currentVid()
                                CommentService.sendToComment(
                                    commentId, replyCommentId, content, isAuthor, attachments
                                )
                            } catch (e: Throwable) {
                                AppLoggers.Logger.instance().log(TAG, "comment $inputEvent, error: $e")
                            }
                        }
                    } else if (inputEvent?.isReview() == true) { // 回复书评评论
                        AppScope.global().launch(Dispatchers.Main) {
                            try {
                                val reviewId = inputEvent!!.reviewId().toLong()
                                val isAuthor =
                                    viewModel.downloadFlow.liveData.value?.data?.album?.userId == getAuthService().currentVid()
                                CommentService.sendToReview(reviewId, content, isAuthor, attachments)
                            } catch (e: Throwable) {
                                AppLoggers.Logger.instance().log(TAG, "comment $inputEvent, error: $e")
                            }
                        }
                    } else {
                        // 回复音频评论
                        AppScope.global().launch(Dispatchers.Main) {
                            try {
                                // Neither a comment nor a review, so the reply goes to the current
                                // track; a null or empty track id sends nothing.
                                val reviewId = viewModel.currentTrackId.value
                                if (!reviewId.isNullOrEmpty()) {
                                    // Runs as a child coroutine, so the send call below starts
                                    // without waiting for it.
                                    launch(Dispatchers.Main) {
                                        viewModel.albumService.onAddOrDeleteReview(reviewId, 1)
                                    }

                                    // The review is sent on the current track.
                                    ReviewService.send(
                                        3, content, attachments, null, null, reviewId
                                    )
                                }
                            } catch (e: Throwable) {
                                AppLoggers.Logger.instance().log(TAG, "comment $inputEvent, error: $e")
                            }
                        }
                    }

                    // The draft key prefers the editor's replyInfo and falls back to the input
                    // event.
                    val replyId = replyInfo?.replyId() ?: inputEvent?.replyId()
                    if (replyId != null) {
                        inputViewModel.clearDraft(replyId)
                    }
                    // These run right after the send coroutine is launched, without waiting for
                    // it, so the input is cleared even if sending later fails.
                    inputViewModel.setEditing(false)
                    editor.reset(null, true)
                }
            }
    }

    override fun getStatusBarHeight(context: Context): Int {
        // A fixed 16dp, whatever the device's real status bar height is.
        return context.dip(16)
    }

    override fun onSetContentOffsetY(offset: Int) {
        contentOffsetY = offset
    }

    /**
     * jsInputEvent的处理
     */
    override fun onHandleInputEvent(inputEventValue: InputEvent, data: ReadableMap) {
        // Review and comment events open the keyboard; any other event is passed on wrapped in an
        // InputEffect.
        if (inputEventValue.isReview() || inputEventValue.isComment()) {
            EditorHelper.showKeyboard(
                inputViewModel,
                activity,
                false,
                inputEventValue.replyId(),
                EditorConfig.defaultMode(),
                editorCallback
            )
        } else {
            notifyEffect(InputEffect(inputEventValue))
        }
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        when (jsEvent.eventName) {
            "ClickReviewAbs" -> {
                // Excerpt clicks are ignored while the fragment is not resumed.
                if (!isResumed) return

                jsEvent.params.getMap("data")?.let { data ->
                    val trackId = data.getStringSafe("trackId") ?: return
                    // Clicks for a track other than the current one are dropped.
                    if (trackId != viewModel.currentTrackId.value) return

                    val absPos = data.getIntSafe("absPos", -1)
                    val absContent = data.getStringSafe("absContent")
                    // A missing absPos reads as -1, so it and blank content both stop here.
                    if (absPos < 0 || absContent.isNullOrBlank()) return

                    val effect =
                        ClickAbsEffect(
                            trackId = trackId,
                            absPos = absPos,
                            absContent = absContent
                        )
                    notifyEffect(effect)
                    // The panel closes after the effect is sent.
                    viewModel.setPanelState(PanelState.CLOSE)
                }
            }

            "PlayTrack" -> {
                if (!isResumed) return

                jsEvent.params.getMap("data")?.let { data ->
                    val seekingTime = data.getIntSafe("seekingTime", -1)
                    val trackId = data.getStringSafe("trackId") ?: return
                    val albumId = data.getStringSafe("albumId") ?: return
                    // Tracks other than the current one are left to the superclass.
                    if (trackId != viewModel.currentTrackId.value) {
                        super.onHandleJSEvent(jsEvent)
                        return
                    }
                    val bundle = Bundle().apply {
                        putString("albumId", albumId)
                        // A missing seekingTime reads as -1 and is passed as -2; zero or more
                        // passes as is, e.g. 30 becomes 30L.
                        if (seekingTime < 0)
                            putLong("seek_position", -2)
                        else
                            putLong("seek_position", seekingTime.toLong())
                    }
                    // If the event has no "data" map, this block is skipped and neither play nor
                    // super runs.
                    viewModel.audioServiceConnection.play2(trackId, bundle)

                    return
                }
            }

            else -> super.onHandleJSEvent(jsEvent)
        }
    }

    override fun onResume() {
        super.onResume()
        // These keys are removed so the next panelArguments call does not pass them to RN again.
        viewModel.initParams().remove("reviewId")
        viewModel.initParams().remove("newLocalReviewId")
        viewModel.initParams().remove("targetReviewId")
        viewModel.initParams().remove("targetCommentId")
        // The flag is cleared before posting, so the keyboard reopens once per request, 500 ms
        // after resume.
        if (fragmentInputViewModel.shouldReopenInput()) {
            fragmentInputViewModel.setReopenInput(false)
            rootView.postDelayed({
                EditorHelper.showKeyboard(
                    inputViewModel,
                    activity,
                    false,
                    inputEvent?.replyId(),
                    EditorConfig.defaultMode(),
                    editorCallback
                )
            }, 500)
        }
    }

    override fun panelArguments(rnModule: RNModule, trackId: String): Bundle {
        val bundle = super.panelArguments(rnModule, trackId)
        val initProps = Bundle()
        // Every init param is copied as a string prop.
        viewModel.initParams().forEach {
            initProps.putString(it.key, it.value)
        }
        // Written after the copy, so it overrides any trackId key from the init params.
        initProps.putString("trackId", trackId)
        bundle.putBundle("initProps", initProps)
        return bundle
    }

    override fun isDraggable(): Boolean {
        // This panel can always be dragged.
        return true
    }

}
