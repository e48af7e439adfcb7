/*
 * A base fragment for a track's comment list, which subclasses complete by supplying the layout
 * through createCommentLayout. It loads comments whenever the pager model reports a track id, and
 * feeds the list through a CommentAdapter. An item decoration fades row backgrounds and keeps the
 * row opaque whose id matches a "commentId" entry in the comment model's saved state. Praise and
 * long-press menus are routed to the comment model. A window-insets callback slides the list up as
 * the keyboard opens. Comment-layout states from the pager model scroll the list to the first
 * comment older than the entry time, and onPause either clears pinned comments or repeats that
 * scroll.
 */
package com.tencent.wehear.business.album

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.business.album.adapter.CommentAdapter
import com.tencent.wehear.business.album.view.BaseCommentLayout
import com.tencent.wehear.business.album.view.CommentItemView
import com.tencent.wehear.business.album.view.CommentLayoutState
import com.tencent.wehear.business.album.view.CommentRecommendItemView
import com.tencent.wehear.business.album.viewModel.CommentItem
import com.tencent.wehear.business.album.viewModel.TrackCommentViewModel
import com.tencent.wehear.business.album.viewModel.addCommentLayoutStateListener
import com.tencent.wehear.business.album.viewModel.getCommentLayoutState
import com.tencent.wehear.business.album.viewModel.getLiveData
import com.tencent.wehear.business.album.viewModel.info
import com.tencent.wehear.business.album.viewModel.isImeOpening
import com.tencent.wehear.business.album.viewModel.removeCommentLayoutStateListener
import com.tencent.wehear.business.album.viewModel.shouldSkipImeOffset
import com.tencent.wehear.business.setting.isGuest
import com.tencent.wehear.combo.rv.AlphaItemDecoration
import com.tencent.wehear.common.helper.setupTopBar
import app.recorder.ToastUtil.showToast
import com.tencent.wehear.common.helper.vibrate
import app.central.AccountManager
import com.tencent.wehear.core.storage.entity.CommentEntity
import com.tencent.wehear.core.storage.entity.CommentType
import com.tencent.wehear.core.storage.entity.RecommendConds
import com.tencent.wehear.core.storage.entity.createTime
import com.tencent.wehear.core.storage.entity.isPraised
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.ui.dialog.CommentActionMenus
import com.tencent.wehear.ui.dialog.CommentReportSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.wehear.util.ClipboardUtil
import com.tencent.wehear.util.RecyclerViewRNHelper
import org.koin.core.component.inject
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses only have to build the layout; the lateinit fields below are all assigned in
 * onCreateView, so touching them earlier throws.
 */
abstract class BaseCommentFragment : TrackBasicPagerFragment() {
    protected val central: AccountManager by inject()

    protected lateinit var adapter: CommentAdapter
    protected lateinit var commentLayout: BaseCommentLayout
    protected lateinit var alphaItemDecoration: AlphaItemDecoration

    /**
     * Set by the decoration's onAlpha callback and, within this class, only ever set to true;
     * scrollToComment waits for it while an entry comment id is present.
     */
    protected var isAlphaApplied: Boolean = false

    companion object {
        /**
         * The id given to the placeholder comment so the adapter can tell it from real comments.
         */
        private val emptyCommentIdKey = "empty_comment_id"

        fun getEmptyCommentId() = emptyCommentIdKey

        /**
         * Passing true picks the first, shorter text in buildEmptyTip; false picks the other.
         */
        fun getEmptyTip(brief: Boolean): String = buildEmptyTip(brief)

        fun getEmptyItem(): CommentItem = createEmptyItem()

        /** Id of the placeholder that fills the first comment slot. */
        @get:JvmName("emptyCommentIdValue")
        val emptyCommentId: String get() = getEmptyCommentId()

        fun emptyComment(): CommentItem = getEmptyItem()

        private fun buildEmptyTip(brief: Boolean): String = if (brief) "没有更多了" else "还没有回响"

        /**
         * Each call builds a fresh item with empty content and both other fields null, so callers
         * never share one instance.
         */
        private fun createEmptyItem(): CommentItem = CommentItem(placeholderComment(emptyCommentIdKey, ""), null, null)

        /** A comment that is no real comment: it only carries the text shown in its row. */
        private fun placeholderComment(commentId: String, content: String) = CommentEntity(
            commentId = commentId, refTrackId = "", type = CommentType.Comment, refCommentId = "",
            posBegin = 0L, msBegin = 0L, progress = 0, content = content, likeCount = 0L, vid = 0L,
            clientAddTime = 0L, isLiked = false
        )
    }

    /**
     * Scoped to this fragment, so it lives as long as the fragment and survives view recreation.
     */
    private val commentViewModel: TrackCommentViewModel by viewModels()

    @JvmName("commentViewModelOf")
    protected fun getCommentViewModel(): TrackCommentViewModel = commentViewModel

    protected fun getPagerViewModel() = albumTrackViewModel

    @JvmName("albumViewModelOf")
    protected fun getAlbumViewModel() = albumViewModel

    @JvmName("schemeFrameViewModelOf")
    protected fun getSchemeFrameViewModel() = schemeFrameViewModel

    /**
     * Stays null until the first layout state arrives, which lets commentSelectionListener scroll
     * only for that first state.
     */
    private var currentComment: CommentLayoutState? = null

    abstract fun createCommentLayout(): BaseCommentLayout

    protected lateinit var recyclerViewRNHelper: RecyclerViewRNHelper<CommentRecommendItemView, CommentItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as owner rather than the view owner, so reloading keeps
        // working across view recreation; null ids are ignored.
        getPagerViewModel().getTrackIdLiveData().observe(this,
            Observer {
                it?.let {
                    // The album id is copied first, so it is already in the comment model's saved
                    // state when the load is posted.
                    getCommentViewModel().getSavedState().set("albumId", getAlbumViewModel().getSavedState().get<String>("albumId"))
                    getCommentViewModel().loadComments(it)
                }
            })
    }

    override fun onCreateView(): View {
        // Every later step depends on this layout and its recyclerView, so it has to come first.
        commentLayout = createCommentLayout()

        recyclerViewRNHelper = RecyclerViewRNHelper(100, commentLayout.recyclerView)

        // The adapter and the decoration below both use the helper bound to this recycler.
        adapter = CommentAdapter(recyclerViewRNHelper)

        // 到位 View 背景消失
        alphaItemDecoration = AlphaItemDecoration(
            { !isAlphaApplied && getCommentViewModel().getSavedState().get<String>("commentId").isNullOrEmpty().not() }, // shouldAlpha
            { _, position ->
                val entryString = getCommentViewModel().getSavedState().get<String>("commentId")
                // A row stays opaque only if the saved id is not blank and equals that row's
                // comment id; positions with no item or no comment give false.
                entryString.isNullOrBlank()
                    .not() &&
                        entryString == adapter.getItemOrNull(position)?.comment?.commentId
            }, // shouldUnAlphaChildView
            {
                // This flag turns shouldAlpha off for good and unblocks the guard in
                // scrollToComment.
                isAlphaApplied = true
                Log.i(TAG, "alpha success and put value: ${getCommentViewModel().getSavedState().get<String>("commentId")}")
            } // onAlpha
        )

        commentLayout.recyclerView.addItemDecoration(alphaItemDecoration)

        commentLayout.recyclerView.adapter = adapter

        adapter.setOnCommentActionListener(object : CommentAdapter.OnCommentActionListener {

            override fun onPraiseClick(
                view: CommentItemView,
                item: CommentItem
            ) {
                // Rows without a comment, such as the placeholder, ignore the tap.
                item.comment?.let {
                    context?.let { vibrate(it) }
                    // Sends the opposite of the current praised state, so each tap toggles it.
                    getCommentViewModel().praiseComment(it.commentId, it.isPraised.not())
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onShowMenu(
                view: View,
                item: CommentItem
            ) {
                // The menu only opens for rows that carry a real comment.
                val commentEntity = item.comment ?: return
                // This is null when no account id is available; that case gets the report action
                // below.
                val curAccountId = central.getCurrentVid()
                (commentLayout.context).let {
                    vibrate(it)
                    val menu = QMUIPopups.quickAction(context, QMUIDisplayHelper.dp2px(context, 56),
                        QMUIDisplayHelper.dp2px(context, 56)
                    ).apply {
                        preferredDirection(QMUIQuickAction.DIRECTION_TOP)
                        shadow(false)
                        animStyle(QMUIQuickAction.ANIM_GROW_FROM_CENTER)
                        skinManager(QMUISkinManager.defaultInstance(this@BaseCommentFragment.context))
                        edgeProtection(QMUIDisplayHelper.dp2px(this@BaseCommentFragment.context, 10))
                    }
                    // The copy action is always added, whoever wrote the comment.
                    run {
                        val copyAction = CommentActionMenus.copyAction()
                        copyAction.onClick(object : QMUIQuickAction.OnClickListener {
                            override fun onClick(
                                action: QMUIQuickAction,
                                actionItem: QMUIQuickAction.Action,
                                position: Int
                            ) {
                                action.dismiss()
                                ClipboardUtil.copyText(commentLayout.context, commentEntity.content)
                                showToast("复制成功")
                            }
                        })
                        menu.addAction(copyAction)
                    }
                    // 不是自己的评论
                    if (curAccountId == null || commentEntity.vid != curAccountId) {
                        // Reached when there is no current account id or the comment's vid differs
                        // from it.
                        val weHearToolAction = CommentActionMenus.reportAction()

                        weHearToolAction.onClick(object : QMUIQuickAction.OnClickListener {
                            override fun onClick(
                                action: QMUIQuickAction,
                                actionItem: QMUIQuickAction.Action,
                                position: Int
                            ) {
                                action.dismiss()

                                // The sheet is created lazily by the factory lambda; the guest
                                // check runs when the report is submitted, not when the menu
                                // opens.
                                WeHearBottomSheet.launch(getSchemeFrameViewModel(), "commentAccuse", "commentId=" + commentEntity.commentId,
                                    { schemeFrameVM, schemeParts ->
                                        CommentReportSheet(commentLayout.context,
                                            schemeFrameViewModel = schemeFrameVM,
                                            schemeParts = schemeParts,
                                            { tags ->
                                                if (central.isGuest()) {
                                                    showToast("请登录后再进行此操作")
                                                } else {
                                                    getCommentViewModel().reportComment(commentEntity.commentId, tags)
                                                }
                                            }
                                        ).apply {
                                            // Falls back to an empty name when the item has no
                                            // user.
                                            this.infoView.text = "${item.user?.name ?: ""}的评论"
                                            show()
                                        }
                                    })
                            }
                        })
                        menu.addAction(weHearToolAction)
                    } else {
                        // 是自己的评论的话,支持删除
                        val deleteAction = CommentActionMenus.deleteAction()

                        deleteAction.onClick(object : QMUIQuickAction.OnClickListener {
                            override fun onClick(
                                action: QMUIQuickAction,
                                actionItem: QMUIQuickAction.Action,
                                position: Int
                            ) {
                                action.dismiss()
                                // Only offered when the comment's vid equals the current account
                                // id.
                                getCommentViewModel().deleteComment(commentEntity)
                            }
                        })
                        menu.addAction(deleteAction)
                    }
                    // Anchored to the pressed view and, by preferredDirection, opened above it.
                    menu.show(view)
                }
            }
        })

        // DISPATCH_MODE_STOP keeps the animation callbacks from being dispatched to the layout's
        // children.
        ViewCompat.setWindowInsetsAnimationCallback(
            commentLayout,
            object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
                // The list is reset to the top before any offset is applied, so the offset math
                // below starts from a known scroll position.
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    super.onPrepare(animation)
                    // 这里直接滚动到顶部，再做软键盘偏移
                    commentLayout.recyclerView.scrollToPosition(0)
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    // The distance from the list to the bottom when no keyboard is shown, compared
                    // against the IME inset below.
                    val normalBottomDistance = commentLayout.getNormalBottomDistance()

                    val imeBottomInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

                    // When the pager model says to skip, the offset is left as it is for this
                    // frame.
                    if (getPagerViewModel().shouldSkipImeOffset().not()) {
                        // 通过真实 IME 高度和计算 IME 高度的最小值，应用移动评论区域
                        val nextOffset = min(
                            0,
                            (-imeBottomInsets + normalBottomDistance) - commentLayout.dip(48)
                        )

                        // While opening, the smaller value wins, so the list only moves up. For
                        // example, a current -300 and a next -250 keep -300. Closing uses max, so
                        // the list only moves back toward 0.
                        if (getPagerViewModel().isImeOpening()) {
                            commentLayout.recyclerViewLayoutOffsetHelper.setTopAndBottomOffset(
                                min(
                                    nextOffset,
                                    commentLayout.recyclerViewLayoutOffsetHelper.getTopAndBottomOffset()
                                )
                            )
                        } else {
                            commentLayout.recyclerViewLayoutOffsetHelper.setTopAndBottomOffset(
                                max(
                                    nextOffset,
                                    commentLayout.recyclerViewLayoutOffsetHelper.getTopAndBottomOffset()
                                )
                            )
                        }
                    }
                    // The insets are passed on unchanged, since the callback only moves the list.
                    return insets
                }
            }
        )

        return commentLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreateView may never have run, in which case there is nothing to release.
        if (::recyclerViewRNHelper.isInitialized) {
            recyclerViewRNHelper.release()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the add in onViewCreated, so a destroyed view's listener doesn't keep
        // receiving states.
        getPagerViewModel().removeCommentLayoutStateListener(commentSelectionListener)
    }

    /**
     * Holds the entryCommentId last scrolled to; -1 means no scroll since the last reset.
     */
    private var lastScrolledId: Long = -1

    override fun onPause() {
        super.onPause()
        // The reset comes first, so the duplicate checks in scrollToComment can't block the scroll
        // below.
        lastScrolledId = -1L
        // When the model has pinned ids, only the pin-clearing runs and no scroll happens this
        // time.
        if (getCommentViewModel().getPendingOperations().isNotEmpty()) {
            getCommentViewModel().flushPendingOperations()
        } else {
            scrollToComment(getPagerViewModel().getCommentLayoutState())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPagerViewModel().addCommentLayoutStateListener(commentSelectionListener)

        // Tied to the view's lifecycle; a null data field passes null page info to the adapter.
        getAlbumViewModel().getCommentPageSource().getLiveData().observe(
            viewLifecycleOwner,
            {
                adapter.setPageInfo(it.data?.info)
            }
        )

        // A new view always starts unshifted, whatever offset the previous view had.
        commentLayout.recyclerViewLayoutOffsetHelper.setTopAndBottomOffset(0)

        registerEffect(viewLifecycleOwner, object : com.qmuiteam.qmui.arch.effect.EffectHandler<CommentEffect>() {
            override fun provideHandlePolicy(): com.qmuiteam.qmui.arch.effect.EffectHandler.HandlePolicy =
                com.qmuiteam.qmui.arch.effect.EffectHandler.HandlePolicy.Immediately

            override fun shouldHandleEffect(effect: CommentEffect) = true

            // Any CommentEffect drops the keyboard offset back to 0 at once, because the policy is
            // Immediately and every effect is accepted.
            override fun handleEffect(effect: CommentEffect) {
                commentLayout.recyclerViewLayoutOffsetHelper.setTopAndBottomOffset(0)
            }
        })
    }

    override fun setListener(topBar: QMUITopBarLayout) {
        setupTopBar(topBar, showDivider = false)
    }

    /**
     * Each guard returns early: when the album model asks to skip, when an entry id is waiting for
     * the highlight, when state is null, when a scroll already ran while resumed, when the entry
     * id repeats, and when the list is empty.
     */
    protected fun scrollToComment(state: CommentLayoutState?) {
        if (getAlbumViewModel().shouldSkipCommentScroll()) {
            return
        }

        if (isAlphaApplied.not() && getCommentViewModel().getSavedState().get<String>("commentId").isNullOrEmpty().not()) {
            return
        }

        if (state != null) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                if (lastScrolledId != -1L) {
                    return
                }
            }
            if (lastScrolledId == state.entryCommentId) {
                return
            }
            val currentList = adapter.currentList
            if (currentList.isEmpty()) {
                return
            }
            // Recorded before searching, so a state that finds no match is still not retried.
            lastScrolledId = state.entryCommentId
            // entryCommentId is compared as a time. An item's time is its comment's createTime, or
            // for a "time" recommendation its value; items with no time never match. Times [500,
            // 400, 300] with entry 450 give index 1.
            val targetPosition = currentList.indexOfFirst {
                (it.comment?.createTime ?: if (it.recommendConds?.type == "time") it.recommendConds?.time else null)
                    ?.let {
                            commentTime ->
                        commentTime < state.entryCommentId
                    } ?: false
            }
            // min caps the target at the last index; when nothing matches, indexOfFirst gives -1
            // and that is what gets passed.
            commentLayout.scrollToPositionWithOffset(min(targetPosition, adapter.itemCount - 1))
        }
    }

    /**
     * Only the first state scrolls; later states are just recorded, and within this class
     * currentComment is never cleared.
     */
    private val commentSelectionListener: (CommentLayoutState) -> Unit = {
        if (currentComment == null) {
            scrollToComment(it)
        }
        currentComment = it
    }
}

/* The comment view model's members under the names this page uses. */
private fun TrackCommentViewModel.getSavedState() = getState()

/**
 * Posting the id is what starts a load in the comment model.
 */
private fun TrackCommentViewModel.loadComments(trackId: String) = postTrackId(trackId)

/**
 * The boolean is the desired like state, not a toggle.
 */
private fun TrackCommentViewModel.praiseComment(commentId: String, praise: Boolean) = likeTrackComment(commentId, praise)

/**
 * The reasons list is the tags chosen in the report sheet.
 */
private fun TrackCommentViewModel.reportComment(commentId: String, reasons: List<String>) = accuseComment(commentId, reasons)

private fun TrackCommentViewModel.deleteComment(comment: CommentEntity) = deleteTrackComment(comment)

/** Comments the user just sent, kept on top until the page is left. */
private fun TrackCommentViewModel.getPendingOperations() = getTopCommentIds()

/**
 * Called from onPause when getPendingOperations is not empty.
 */
private fun TrackCommentViewModel.flushPendingOperations() = clearTopComments()

/**
 * Null here takes onShowMenu down the report branch.
 */
private fun AccountManager.getCurrentVid(): Long? = currentVid()

/** A recommendation of type "time" carries its time as its value. */
private val RecommendConds.time: Long get() = value
