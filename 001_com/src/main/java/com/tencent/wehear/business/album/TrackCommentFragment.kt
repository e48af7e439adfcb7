/*
 * Hosts a comment list that opens at a saved comment, follows the list as it grows, and reports a
 * saved comment that no longer exists. RN JS events come in through a lifecycle observer and go to
 * the view model. Each emission of viewModel.comments is first passed to the RN helper and
 * submitted to the adapter, and scrolling is chosen only after the adapter commits. If the saved
 * comment id is missing, the fetchState observer and the comments observer share deletedPending so
 * the deleted message waits until a fetch finishes. deletedToastShown limits that message to one
 * showing per fragment instance.
 */
package com.tencent.wehear.business.album

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wehear.business.album.view.BaseCommentLayout
import com.tencent.wehear.business.album.view.TrackCommentLayout
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import app.recorder.ToastUtil
import lib.view.ktx.helper.getVisibleRect
import lib.view.ktx.util.scaledPx
import com.tencent.wehear.business.album.adapter.CommentAdapter
import com.tencent.wehear.business.album.view.CommentRecommendItemView
import com.tencent.wehear.business.album.viewModel.CommentItem
import com.tencent.wehear.business.album.viewModel.commentState
import com.tencent.wehear.core.storage.entity.id
import com.tencent.wehear.util.RecyclerViewRNHelper

class TrackCommentFragment : BaseCommentFragment() {

    /**
     * Reused buffer that getVisibleRect fills on each touch check, so canHandleTouch allocates no
     * new Rect.
     */
    private val visibleRect = Rect()

    /**
     * Set when the saved comment id is not in a list that arrived before any fetch state. The
     * fetchState observer shows the message once a state that is not loading arrives, and finding
     * the id clears the flag.
     */
    private var deletedPending = false
    private var deletedToastShown = false

    private val viewModel get() = getCommentViewModel()

    /** Where the comment list was entered, as the pager shares it. */
    private val commentSelector get() = getPagerViewModel().commentState

    /** The page's play state as the comment list follows it: paused while this page is not resumed. */
    private val playController get() = this
    private val isPaused get() = !isResumed

    private fun showDeletedMessage() {
        if (deletedToastShown) return
        deletedToastShown = true
        ToastUtil.show("此「回响」已被删除")
    }

    override fun getHashSchemeName() = "comment"

    override fun createCommentLayout(): BaseCommentLayout = TrackCommentLayout(requireActivity())

    /**
     * Returns false for touches above the visible top of the list. Otherwise it returns true only
     * while the list can still scroll up. For example, with visible top 200, y=100 gives false,
     * and y=300 gives true unless the list is already at its first item.
     */
    override fun canHandleTouch(x: Float, y: Float): Boolean {
        commentLayout.getVisibleRect(commentLayout.recyclerView, visibleRect)
        if (y < visibleRect.top) return false
        return commentLayout.recyclerView.canScrollVertically(-1)
    }

    /**
     * Handles only "CommendRelatedIsEmpty" and ignores every other event name. If the event has no
     * "data" map, nothing is updated. If the map lacks "empty", false is reported.
     */
    fun handleJSEvent(jsEvent: RNJSEvent) {
        val jsEventName = jsEvent.eventName
        when (jsEventName) {
            "CommendRelatedIsEmpty" -> {
                val rnAppId = jsEvent.rnAppId
                val map = jsEvent.params.getMap("data")
                if (map != null) {
                    val flag = getBooleanSafe(map, "empty", false)
                    viewModel.updateEmpty(rnAppId.toString(), flag)
                }
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so JS events stop reaching this fragment once its view is
        // destroyed.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(RNJSEvent::class.java, {
            handleJSEvent(it)
        }))

        val trackCommentLayout = commentLayout as TrackCommentLayout

        viewModel.fetchState.observe(viewLifecycleOwner) {
            // Finishes a deferred deleted message. It waits for a non-null state that is no longer
            // loading, and showDeletedMessage still shows it only once.
            if (it != null && !it.isLoading && deletedPending) showDeletedMessage()
        }

        viewModel.comments.observe(viewLifecycleOwner) { collections ->
            if (collections == null) return@observe
            // Read before submitting, because adapter.itemCount still holds the old size here. For
            // example, 20 shown items and 25 incoming gives true when comments were already
            // loaded.
            val shouldScrollToTop =
                viewModel.loadedComments.isNotEmpty() && collections.size > adapter.itemCount

            Log.i(TAG, "currentState: ${lifecycle.currentState}, paused: ${playController.isPaused}")
            // The resumed state is captured when the list arrives, not when the adapter later
            // commits it.
            val shouldScrollToCurrentComment = !playController.isPaused
            recyclerViewRNHelper.setComments(collections)
            // The callback runs after the diff is committed, so indices found in collections match
            // adapter positions.
            adapter.submitComments(collections) {
                val commentId = viewModel.savedState.get<String?>("commentId")
                if (!isAlphaApplied && !commentId.isNullOrEmpty()) {
                    // Finds the first item whose comment id equals the saved one, or -1 if none
                    // matches.
                    var index = collections.indexOfFirst { t -> t.comment?.id == commentId }
                    if (index != -1) {
                        deletedPending = false
                        // 在顶最上面预留一截空间
                        (trackCommentLayout.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, scaledPx(300))
                        // Leaving here skips scrolling to top or to the current comment, so the
                        // saved comment stays in view.
                        return@submitComments
                    }
                    // A null fetchState means no fetch result exists yet, so absence cannot yet be
                    // read as deletion.
                    if (viewModel.fetchState.value != null) {
                        //能拿到数据，但是评论id不存在，说明被删除了
                        showDeletedMessage()
                    } else {
                        //拿到数据前，不处理异常处理
                        deletedPending = true
                    }

                }
                // Reached when there is no saved id, when isAlphaApplied is true, or when the id
                // was not found. Growth of the list takes priority over scrolling to the selected
                // comment.
                if (shouldScrollToTop) {
                    trackCommentLayout.recyclerView.smoothScrollToPosition(0)
                } else {
                    if (shouldScrollToCurrentComment) {
                        scrollToComment(commentSelector.currentCommentId)
                    }
                }
            }
        }
    }
}

/** Keeps the recommendation views of [items] only; views of recommendations no longer listed are released. */
private fun RecyclerViewRNHelper<CommentRecommendItemView, CommentItem>.setComments(items: List<CommentItem>) =
    retain(items.mapNotNull { it.recommendConds?.id }.toSet())

/**
 * Wraps submitList so onCommitted runs only after the new list has been applied.
 */
private fun CommentAdapter.submitComments(items: List<CommentItem>, onCommitted: () -> Unit) =
    submitList(items) { onCommitted() }
