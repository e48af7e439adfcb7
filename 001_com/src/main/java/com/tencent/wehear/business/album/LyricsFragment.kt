/*
 * Shows a track's speech-to-text transcript as a scrolling list that follows playback, supports
 * text selection, and hides the transcript behind a member-limit layout when access checks fail.
 * onCreateView builds the TrackSttRootLayout, and every other method reads it through the lateinit
 * rootLayout field, so they assume the view has been created. Playback updates flow from the view
 * model into onPlaybackProgress, which highlights the current node in sttAdapter and either
 * scrolls by a few pixels per update or jumps to the paragraph. Touches go through
 * LyricsTouchListener and LyricsGestureListener into the adapter's selection state and end in
 * showQuickAction's popup. Flags such as isUserScrolling, isSwipeLocked, quickAction and the
 * selection's scrolling flag decide whether auto-scroll may move the list.
 */
package com.tencent.wehear.business.album

import app.album2.TrackSttViewHolder
import android.graphics.Canvas
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bonus.BonusHelper
import com.tencent.wehear.business.album.view.TrackSttRootLayout
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.wehear.service.MineService
import app.util2.CommonUtils
import com.qmuiteam.qmui.kotlin.dip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import actions.PlayNodeListener
import actions.ShareTextListener
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import scopes.AppScopes
import app.bus.EventBus
import com.qmuiteam.qmui.kotlin.onClick as setOnSingleClickListener
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.arch.PanelFragmentActivity
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.view.AlbumBaseInfoTopView
import com.tencent.wehear.business.album.viewModel.LyricsViewModel
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.TrackSttParagraph
import com.tencent.wehear.reactnative.ReviewChangedEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.ui.editor.CorrectTextInputLayout
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.flags.StickyFlag
import app.central.AppLoggers
import insets.applyInsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import app.datasource2.UriRef
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import app.album2.ActionDispatchListener
import app.album2.CopyActionListener
import app.album2.CorrectActionListener
import app.album2.EmptyStateAdapter
import app.album2.FastScrollDecoration
import lyrics.InfoClickAction
import app.album2.PopupDismissListener
import app.album2.TextRangeInfo
import app.album2.TrackItemViewHolder
import app.album2.TrackListAdapter2
import app.album2.LyricsTopBarShareJob
import app.album2.checkAndJumpToCurrentTrack
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.trackInfoType
import org.koin.core.context.GlobalContext
import app.data2.PerformanceMonitor
import app.article.PageType
import app.scheme.SchemeUrls
import util.FragmentScopes
import com.qmuiteam.qmui.skin.QMUISkinManager
import album.download.BottomAnchorAdapter
import album.download.SttPositionState
import navigation.addBackButton
import app.album.AlbumService
import app.di2.weeklyExchangeSyncCoroutine
import app.album.track.TrackWithUsers
import app.album.track.fetchListenInfo
import dimen.DimenUtils
import app.reactnative.wizard.WizardAction
import kotlin.jvm.internal.Lambda

/**
 * Implements the scrollbar listener so that drags and indicator or end-cap changes on the fast
 * scrollbar feed the swipe lock and the jump to the playing paragraph.
 */
class LyricsFragment : ReviewCommentNativeFragment(), FastScrollDecoration.ScrollBarListener {

    val viewModel: LyricsViewModel by viewModels()
    private val mineService: MineService by CommonUtils.getAppScope().inject()

    /**
     * Header adapter placed ahead of the paragraphs in concatAdapter. Its itemCount is added to
     * every sttAdapter index before that index is used as a RecyclerView position. Its album,
     * track, related and listen fields are refreshed with notifyItemChanged(0).
     */
    internal val loadStateHelper = TrackListAdapter2()
    /**
     * Holds the transcript paragraphs together with the playing index and the whole selection
     * state (start and end positions, holder indices, selectState), which the rest of the fragment
     * reads back.
     */
    val sttAdapter = TrackSttAdapter()
    /**
     * Empty-state adapter after the paragraphs. A retry asks the transcript loader to fetch again,
     * and bindTrackInfo switches it to no-content when neither album nor related info loads.
     */
    internal val touchHelper = EmptyStateAdapter().apply {
        onRetry = {
            viewModel.sttWatcher.sttLoader.reFetch()
        }
    }

    /**
     * The adapter order fixes the positions. The header comes first, so a paragraph at sttAdapter
     * index n sits at position n + loadStateHelper.itemCount.
     */
    private val concatAdapter = ConcatAdapter(
        loadStateHelper,
        sttAdapter,
        touchHelper,
        BottomAnchorAdapter(20),
    )

    /**
     * Caches the on-screen rectangle of the highlighted range in the playing paragraph, keyed by
     * index, start and end, so computeRangeRect runs again only when one of them changes. An index
     * of -1 forces a recompute.
     */
    private var selectionState = TextRangeInfo()

    /**
     * Cancelled and cleared by loadRecord whenever the transcript is shown.
     */
    internal var refreshJob: Job? = null

    /**
     * Set when the user drags the list or the scrollbar, and stops onPlaybackProgress from moving
     * the list. It is cleared when the playing highlight is back on screen with the list idle, by
     * onStop while playing, and 500 ms after a refresh in onResume.
     */
    private var isUserScrolling = false
    internal var isSelectionActive = false
    /**
     * Makes the scroll to position 0, used when there is no current node, happen once until
     * onDestroyView or a refresh resets it.
     */
    private var hasScrolledToTop = false
    internal var isPlayingFromStart = false
    /**
     * Always passed negated as the userScroll argument of scrollToParagraph. It is only ever
     * assigned false, so those calls do jump.
     */
    private var isAutoScrollEnabled = false
    internal var isDestroyedView = false
    /**
     * True while the scrollbar is being dragged or its end cap has appeared. It blocks auto-follow
     * as well as tap and long-press selection.
     */
    private var isSwipeLocked = false
    /**
     * The previous pixel offset into the highlighted range (range height × progress). A value of
     * -1 means no baseline, so the next smooth update only records the offset and does not scroll.
     */
    private var pendingScrollDelta = -1
    /**
     * The last smooth-scroll step applied. It is repeated while progress sits at 1 during
     * playback.
     */
    private var lastScrollDelta = 0
    private var commentJob: Job? = null

    /**
     * Cancelled before each popup build, so only the latest selection gets a popup.
     */
    private var quickActionJob: Job? = null
    /**
     * Non-null while a popup is attached. onPlaybackProgress checks it to keep the list still
     * under the popup.
     */
    var quickAction: QMUIQuickAction? = null
    internal var pendingRunnable: Runnable? = null

    /**
     * Distance from the list top at which a paragraph or highlight is placed on a jump. It is 200
     * dp converted to pixels in onCreateView.
     */
    private var scrollOffsetPx = 0
    internal var albumVO: AlbumVO? = null
    private var albumRelatedInfo: AlbumRelatedInfo? = null

    /**
     * Assigned at the end of onCreateView. onDestroy checks isInitialized because the view may
     * never have been created.
     */
    internal lateinit var rootLayout: TrackSttRootLayout
    private var trackSttInfo: TrackWithUsers? = null
    lateinit var correctTextInput: CorrectTextInputLayout

    override fun getEditorView(): View
        = rootLayout

    override fun getBusinessScene(): PageType
        = PageType.lyrics

    /**
     * A scrollbar fade or the end of a drag releases the swipe lock, so auto-follow and selection
     * gestures work again.
     */
    override fun onFadeChanged(isEnable: Boolean) {
        isSwipeLocked = false
    }

    override fun onDragEnd() {
        isSwipeLocked = false
    }

    /**
     * A scrollbar drag also counts as a user scroll, so auto-follow stays off after the drag until
     * the decoration sees the highlight on screen.
     */
    override fun onDragStart() {
        isSwipeLocked = true
        isUserScrolling = true
    }

    override fun onFractionChanged(percent: Float) {}

    /**
     * Locks auto-follow while the end cap is shown. It is released on the next fade or drag end.
     */
    override fun onEndCapVisibilityChanged(isShow: Boolean) {
        isSwipeLocked = true
    }

    /**
     * When the scrollbar indicator appears or disappears, jumps back to the playing paragraph if
     * there is one. For example, with playingIndex 3 and one header item, position 4 is placed
     * scrollOffsetPx below the top.
     */
    override fun onIndicatorVisibilityChanged(isShow: Boolean) {
        val playingIndex = sttAdapter.playingIndex
        if (playingIndex != -1) {
            scrollToParagraph(rootLayout.layoutManager, playingIndex + loadStateHelper.itemCount, scrollOffsetPx, !isAutoScrollEnabled)
        }
    }

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return SwipeBackLayout.ViewMoveAuto()
    }

    /**
     * A horizontal-dominant drag, where the total X exceeds both the step and the total Y, returns
     * direction 3 while the list is already at its top. Other gestures fall back to the swipe-back
     * layout's default.
     */
    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        settlingX: Float,
        settlingY: Float,
        deltaX: Float,
        totalDeltaX: Float,
        totalDeltaY: Float
    ): Int {
        if (totalDeltaX > deltaX && totalDeltaX > totalDeltaY) {
            if (!rootLayout.recyclerView.canScrollVertically(-1)) {
                return 3
            }
        }
        return super.getDragDirection(swipeBackLayout, viewMoveAction, settlingX, settlingY, deltaX, totalDeltaX, totalDeltaY)
    }

    override fun onCreateView(): View {
        // Holds the latest relevant review change. The subscription is removed by unregisterAll in
        // onDestroyView.
        val reviewRefreshEvent = MutableStateFlow<ReviewChangedEvent?>(null)
        // Track-level events for a different trackId are dropped. Events of any other type are
        // always stored.
        EventBus.instance.subscribe(eventClass = ReviewChangedEvent::class.java, onNext = { event ->
            if (event.originEvent.type == trackInfoType && event.originEvent.trackId != viewModel.trackId) {
                return@subscribe
            }
            reviewRefreshEvent.value = event
        })
        // The root layout's callback re-runs selection with immediate = true, so it never touches
        // the edge auto-scroll.
        val rootLayout = TrackSttRootLayout(requireContext(), false) {
            updateSelection(true)
        }
        scrollOffsetPx = DimenUtils.viewDp(rootLayout, 200)
        rootLayout.topBar.addBackButton().setOnSingleClickListener {
            onBackPressed()
        }

        // One generated id is shared. The share job receives it, and the album info view is laid
        // out LEFT_OF it, so both must use the same value.
        val inputId = View.generateViewId()
        FragmentScopes.lifecycleScope(this).launch {
            LyricsTopBarShareJob(this@LyricsFragment, rootLayout, inputId)()
        }

        // Album top info
        rootLayout.albumBaseInfoTopView.alpha = 0f
        // The album info sits in the top bar fully transparent, and updateTopViewAlpha fades it in
        // as the header scrolls away.
        rootLayout.topBar.addLeftView(
            rootLayout.albumBaseInfoTopView,
            View.generateViewId(),
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
                addRule(RelativeLayout.LEFT_OF, inputId)
            }
        )
        val topInfoView = rootLayout.albumBaseInfoTopView
        // Opens the player list for this album. A null playlist type or id is sent as an empty
        // string rather than being left out.
        topInfoView.setOnSingleClickListener {
            schemeHandler.matches(
                SchemeUrls.create("playerList", false).apply {
                    put("albumId", viewModel.albumId)
                    put("playListType", viewModel.playListType ?: "")
                    put("playListId", viewModel.playListId ?: "")
                }.build()
            )
        }
        rootLayout.recyclerView.adapter = concatAdapter
        // All selection and tap handling for the list goes through this one item-touch listener.
        rootLayout.recyclerView.addOnItemTouchListener(LyricsTouchListener())

        rootLayout.scrollbar.listener = this
        // The empty view starts in its loading state.
        rootLayout.emptyView.showLoading(true)

        // The header's retry opens the player list with only the album id, while its click opens
        // the track editor for this album and track.
        loadStateHelper.onRetry = {
            schemeHandler.matches(
                SchemeUrls.create("playerList", false).apply {
                    put("albumId", viewModel.albumId)
                }.build()
            )
        }
        loadStateHelper.onClick = {
            schemeHandler.matches(
                SchemeUrls.create("trackEdit", false).apply {
                    put("albumId", viewModel.albumId)
                    put("trackId", viewModel.trackId)
                }.build()
            )
        }
        // Starting a drag turns off auto-follow, and every scroll step recomputes the top info
        // alpha.
        rootLayout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isUserScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                this@LyricsFragment.updateTopViewAlpha(recyclerView, topInfoView)
            }
        })
        // The decoration both spaces the listen view and decides the scrollbar's indicator and end
        // cap on each draw.
        rootLayout.recyclerView.addItemDecoration(ScrollbarItemDecoration(rootLayout, this))

        // If the album resolves to null, the top info view is left unbound.
        FragmentScopes.lifecycleScope(this).launch c@{
            val albumOrNull = viewModel.album.await() ?: return@c
            topInfoView.bindAlbum(albumOrNull)
        }

        // The layout stays inside a panel only when the host is a PanelFragmentActivity, the
        // scheme is not full screen and the bottom player is visible. Every other case fits system
        // windows and pads for the navigation bar.
        var isInPanel = false
        if (activity is PanelFragmentActivity) {
            if (!(activity as PanelFragmentActivity).isFullScreenScheme(schemeInfo.action)) {
                if ((activity as PanelFragmentActivity).isBottomPlayerVisible()) {
                    isInPanel = true
                }
            }
        }
        if (!isInPanel) {
            rootLayout.fitsSystemWindows = true
            applyInsets(rootLayout, WindowInsetsCompat.Type.navigationBars(), true, true)
        }
        // The local value shadows the field up to here. The field must be set before returning,
        // because all later callbacks read it.
        this.rootLayout = rootLayout
        return rootLayout
    }

    /**
     * Sets the album info alpha from the scroll offset divided by the height of the header's
     * compose view, capped at 1. For example, an offset of 150 over a 300 px header gives 0.5, and
     * 450 gives 1.
     */
    fun updateTopViewAlpha(recyclerView: RecyclerView, topView: AlbumBaseInfoTopView) {
        if (rootLayout.recyclerView.visibility == View.GONE || !rootLayout.layoutManager.canScrollVertically()) {
            topView.alpha = 0.0f
            return
        }
        // With no attached child the alpha is left unchanged.
        val childAt = rootLayout.recyclerView.getChildAt(0) ?: return
        val holder = rootLayout.recyclerView.getChildViewHolder(childAt)
        // Once the first visible child is no longer the header, it has scrolled away, so the info
        // is fully shown.
        if (holder !is TrackItemViewHolder) {
            topView.alpha = 1.0f
            return
        }
        val height = holder.composeView.height
        if (height > 0) {
            val progress = recyclerView.computeVerticalScrollOffset().toFloat() / height
            topView.alpha = if (progress <= 1.0f) progress else 1.0f
        } else {
            topView.alpha = 0.0f
        }
    }

    /** Applies the latest playback position to a newly submitted paragraph list. */
    internal fun initializeParagraphs() {
        viewModel.sttWatcher.positionState.value?.let { onPlaybackProgress(it) }
    }

    /**
     * Turns a playback position into a highlight and, when nothing else holds the list, a scroll.
     * It first fixes the node range, then either scrolls to the top, jumps to the paragraph, or
     * scrolls smoothly inside the highlighted range.
     */
    fun onPlaybackProgress(sttPositionState: SttPositionState) {
        // Does nothing until transcript data has loaded or while the transcript is hidden behind
        // the member-limit layout.
        if (viewModel.sttWatcher.sttLoader.trackSttState.value.value == null) return
        if (rootLayout.recyclerView.visibility == View.GONE) return

        val progress = sttPositionState.progress
        // The start stays -1 when the position lies outside every node, which leads to the
        // scroll-to-top branch below.
        var currentNodeStartPos = -1L
        val currentNodeEndPos: Long
        // When the state is not enabled, the current node's own range is used. Otherwise the
        // state's start and end positions are used.
        if (!sttPositionState.enabled) {
            currentNodeStartPos = sttPositionState.currentNode.posInfo.posStart
            currentNodeEndPos = sttPositionState.currentNode.posInfo.posEnd
        } else if (sttPositionState.isOutsideNode()) {
            currentNodeEndPos = -1L
        } else {
            currentNodeStartPos = sttPositionState.startPos
            currentNodeEndPos = sttPositionState.endPos
        }
        // The adapter's highlight is updated even when the scroll below is suppressed.
        sttAdapter.updatePlaybackPosition(currentNodeStartPos, currentNodeEndPos)

        // An active handle drag, a selection, a user scroll, a swipe lock or an open popup all
        // keep the list still. The baseline is dropped so smooth scrolling restarts cleanly
        // afterwards.
        if (rootLayout.sttSelection.scrolling || sttAdapter.hasSelection() || isUserScrolling || isSwipeLocked || quickAction != null) {
            pendingScrollDelta = -1
            return
        }

        // With no current node, the list goes to the top once and stays there.
        if (currentNodeStartPos < 0 || currentNodeEndPos < 0) {
            if (!hasScrolledToTop) {
                hasScrolledToTop = true
                rootLayout.recyclerView.scrollToPosition(0)
            }
            return
        }

        // The playing index is read back after updatePlaybackPosition, so it matches the range
        // just set.
        val paragraphIndex = sttAdapter.playingIndex
        if (paragraphIndex == -1) return
        // After a node has been found, a later gap between nodes no longer sends the list to the
        // top.
        hasScrolledToTop = true
        // A missing holder means the paragraph is off screen, so the list jumps to it instead.
        val holder = sttAdapter.findHolderAtIndex(paragraphIndex)
        if (holder == null) {
            if (rootLayout.layoutManager.canScrollVertically()) {
                scrollToParagraph(
                    rootLayout.layoutManager,
                    paragraphIndex + loadStateHelper.itemCount,
                    scrollOffsetPx,
                    !isAutoScrollEnabled
                )
            }
            return
        }

        // The highlight rectangle is recomputed only when the paragraph or the range changes,
        // because each progress tick would otherwise repeat the layout lookup.
        val lastSelection = selectionState
        if (paragraphIndex != lastSelection.index
            || currentNodeStartPos != lastSelection.start
            || currentNodeEndPos != lastSelection.end
        ) {
            // computeRangeRect fills selectionState with the range's bounds and returns false when
            // they cannot be found.
            if (!holder.computeRangeRect(currentNodeStartPos, currentNodeEndPos, selectionState)) {
                // The highlighted range is not laid out in the holder, jump to the paragraph instead.
                scrollToParagraph(
                    rootLayout.layoutManager,
                    paragraphIndex + loadStateHelper.itemCount,
                    scrollOffsetPx,
                    !isAutoScrollEnabled
                )
                // Resetting the index forces a fresh rectangle on the next update.
                selectionState.index = -1
                return
            }
            selectionState.index = paragraphIndex
            selectionState.start = currentNodeStartPos
            selectionState.end = currentNodeEndPos
        }

        val top = holder.itemView.top
        // A 20 dp band at each edge counts as too close, and falling into it triggers a re-anchor.
        val topPadding = DimenUtils.viewDp(holder.itemView, 20)

        // Position of the highlight's top relative to the list, the holder's top plus the
        // rectangle's top.
        val paragraphTopPos = selectionState.top + top
        // Smooth scrolling applies only while the highlight's top lies strictly between topPadding
        // and the layout height minus topPadding. Outside that band the paragraph is re-anchored
        // below.
        if (!(paragraphTopPos <= topPadding) && !(paragraphTopPos >= rootLayout.layoutManager.height - topPadding)) {
            // Smooth scrolling starts only once the highlight has reached the anchor line. For
            // example, with scrollOffsetPx 600, a highlight top at 400 waits, and the baseline is
            // cleared each time.
            if (top + selectionState.top < scrollOffsetPx) {
                pendingScrollDelta = -1
                return
            }

            // A range with no height has nothing to scroll through.
            val ints = selectionState.bottom - selectionState.top
            if (ints <= 0f) {
                pendingScrollDelta = -1
                return
            }
            // Zero progress sets the baseline to 0, so the first non-zero tick scrolls by height ×
            // progress.
            if (progress == 0.0f) {
                pendingScrollDelta = 0
                return
            }
            if (rootLayout.layoutManager.canScrollVertically()) {
                // At the end of the range during playback, the last step is repeated so the list
                // keeps moving until the next node starts.
                if (progress >= 1.0f && viewModel.sttWatcher.isPlaying) {
                    rootLayout.recyclerView.scrollBy(0, lastScrollDelta)
                    return
                }

                // Example: with a 60 px highlight at progress 0.5 the offset is 30. If the
                // baseline was 20, the step is 10, which is then capped at 2 dp, for instance 6 px
                // at density 3.
                val pendingOffsetDelta = (ints * progress).toInt()
                val lastPending = pendingScrollDelta
                if (lastPending == -1) {
                    pendingScrollDelta = pendingOffsetDelta
                    return
                }

                // The baseline moves to the new offset even when no scroll follows.
                var finalDelta = pendingOffsetDelta - lastPending
                pendingScrollDelta = pendingOffsetDelta
                // An offset that is unchanged or moved backwards does not scroll the list back.
                if (finalDelta <= 0) return

                // Scroll at most 2dp per update
                val maxDelta = DimenUtils.viewDp(holder.itemView, 2)
                // Capping at 2 dp keeps one progress update from jumping the text.
                if (maxDelta <= finalDelta) {
                    finalDelta = maxDelta
                }
                lastScrollDelta = finalDelta
                rootLayout.recyclerView.scrollBy(0, finalDelta)
            }
            return
        }

        // Highlight is too close to the top or bottom edge, re-anchor the paragraph
        scrollToParagraph(
            rootLayout.layoutManager,
            paragraphIndex + loadStateHelper.itemCount,
            (scrollOffsetPx - selectionState.top).toInt(),
            !isAutoScrollEnabled
        )
        // The jump invalidates the old baseline, so the next tick only records a new one.
        pendingScrollDelta = -1
    }

    /**
     * The position i is a concat position, not an sttAdapter index, and offset is the pixel
     * distance from the list top. Nothing happens unless userScroll is true. The alpha update is
     * posted so that it reads the layout after the jump.
     */
    fun scrollToParagraph(layoutManager: LinearLayoutManager, i: Int, offset: Int, userScroll: Boolean) {
        if (userScroll) {
            layoutManager.scrollToPositionWithOffset(i, offset)
            // Posting lets the layout manager apply the new position before the header's scroll
            // offset is measured.
            rootLayout.recyclerView.post {
                updateTopViewAlpha(
                    rootLayout.recyclerView,
                    rootLayout.albumBaseInfoTopView
                )
            }
        }
    }

    /**
     * Builds and shows the action popup for the current selection inside a lifecycle coroutine. It
     * derives the popup anchor from the on-screen positions of the selection's first and last
     * characters, builds the selected text by walking nodes, and picks the actions from that text
     * and the album and track state.
     */
    @SuppressLint("ResourceType")
    fun showQuickAction() {
        quickActionJob?.cancel()
        quickActionJob = FragmentScopes.lifecycleScope(this).launch b@{
            // Any popup still showing is dismissed before the new one is built, so at most one is
            // attached.
            quickAction?.dismiss()

            if (rootLayout.recyclerView.visibility == View.GONE) return@b
            val rv = rootLayout.recyclerView
            val firstNode = sttAdapter.selectionStartNode ?: return@b
            val lastNode = sttAdapter.selectionEndNode ?: return@b
            val startPos = sttAdapter.startPos
            val endPos = sttAdapter.endPos
            // Converts the start holder's concat position back into an sttAdapter paragraph index.
            // The next paragraph's first node then marks where a newline is inserted.
            val visibleAdapterPos = sttAdapter.startHolderIndex - loadStateHelper.itemCount

            // A -1 position on either end means there is no range to act on.
            if (endPos != -1 && startPos != -1) {
                val startHolder = rv.findViewHolderForAdapterPosition(sttAdapter.startHolderIndex) as? TrackSttViewHolder
                // A selection inside one paragraph reuses the start holder rather than looking it
                // up twice.
                val endHolder = if (sttAdapter.startHolderIndex == sttAdapter.endHolderIndex) {
                    startHolder
                } else {
                    rv.findViewHolderForAdapterPosition(sttAdapter.endHolderIndex) as? TrackSttViewHolder
                }
                // The popup needs at least one end of the selection on screen.
                if (startHolder == null && endHolder == null) return@b

                // These defaults span the whole list, so an end that is off screen widens the
                // anchor to the list's edge.
                var anchorEndPosX = rv.width
                var anchorEndPosY = rv.height
                var startVertex: Int? = null
                var startHorizontal: Int? = null
                var anchorStartPosY = 0

                if (startHolder != null) {
                    // findNode takes an offset from the paragraph start and returns a block
                    // relative to the text content. Adding the view's top or left and its content
                    // padding converts it to list coordinates.
                    val startBlock = startHolder.paragraph?.model?.findNode(startPos - startHolder.paragraph!!.start)
                    if (startBlock != null) {
                        startVertex = startHolder.sttView.top + startBlock.y + startHolder.sttView.contentPaddingVer
                        startHorizontal = startHolder.sttView.left + startBlock.x + startHolder.sttView.contentPaddingHor
                        anchorStartPosY = startVertex
                    }
                }
                var endVertex: Int? = null
                var endHorizontal: Int? = null
                if (endHolder != null) {
                    val endBlock = endHolder.paragraph?.model?.findNode(endPos - endHolder.paragraph!!.start)
                    if (endBlock != null) {
                        endVertex = endHolder.sttView.top + endBlock.y + endHolder.sttView.contentPaddingVer
                        // The end anchor reaches the right edge and the bottom of the last
                        // character, so the popup clears the whole selection.
                        endHorizontal = endHolder.sttView.left + endBlock.x + endHolder.sttView.contentPaddingHor + endBlock.width
                        anchorEndPosY = endVertex + endBlock.height
                    }
                }
                var anchorStartPosX = 0
                // Only a selection on a single line narrows the anchor horizontally. Multi-line
                // selections keep the full list width.
                if (startVertex != null && endVertex != null && startVertex == endVertex) {
                    anchorStartPosX = startHorizontal!!
                    anchorEndPosX = endHorizontal!!
                }

                // The text is collected by following next links from firstNode until lastNode,
                // adding newlines where a new paragraph begins.
                val selection = StringBuilder()
                // line holds the first node of the paragraph after the current one. When the walk
                // reaches it, a newline is added and line moves on.
                var paragraphIndex = visibleAdapterPos + 1
                var line: TrackSTTPosInfoNode? = sttAdapter.getParagraph(paragraphIndex)?.posInfo?.firstOrNull()
                var params: TrackSTTPosInfoNode? = firstNode
                while (params != null) {
                    if (params == firstNode && params == lastNode) {
                        // In the single-node case, start is clamped to 0..length−1 and end is an
                        // exclusive bound clamped to 0..length. For example, posStart 100 with 6
                        // characters, startPos 102 and endPos 104 gives start 2 and end 5, so
                        // three characters.
                        var start = (startPos - params.posInfo.posStart).toInt()
                        if (start < 0) {
                            start = 0
                        }
                        if (start > params.text.length - 1) {
                            start = params.text.length - 1
                        }
                        // endPos is inclusive, hence the +1 before using it as substring's
                        // exclusive end.
                        var end = (endPos - params.posInfo.posStart + 1L).toInt()
                        if (end < 0) {
                            end = 0
                        }
                        if (end > params.text.length) {
                            end = params.text.length
                        }
                        selection.append(params.text.substring(start, end))
                        break
                    }
                    // The first node contributes from the selection start onward. An offset at or
                    // before its start takes the whole text, and one past its end adds nothing.
                    if (params == firstNode) {
                        val start = (startPos - params.posInfo.posStart).toInt()
                        if (start < params.text.length) {
                            if (start <= 0) {
                                selection.append(params.text)
                            } else {
                                val appendText = params.text.substring(start)
                                selection.append(appendText)
                            }
                        }
                    } else if (params == lastNode) {
                        // A last node that opens the next paragraph is preceded by a newline,
                        // unless nothing has been collected yet.
                        if (params.posInfo == line?.posInfo && !selection.isBlank()) {
                            selection.append("\n")
                        }
                        // The end offset is inclusive. For example, posStart 200 with 5 characters
                        // and endPos 202 gives end 2, so the first three characters. An end at or
                        // past the last character takes the whole text, and a negative end adds
                        // nothing.
                        val end = (endPos - params.posInfo.posStart).toInt()
                        if (end >= params.text.length - 1) {
                            selection.append(params.text)
                            break
                        }
                        if (end >= 0) {
                            val appendText = params.text.substring(0, end + 1)
                            selection.append(appendText)
                        }
                        break
                    } else {
                        // A new paragraph starts here
                        if (params.posInfo == line?.posInfo) {
                            if (!selection.isBlank()) {
                                selection.append("\n")
                            }
                            // Moves the boundary marker forward so the next paragraph change is
                            // detected too.
                            paragraphIndex++
                            line = sttAdapter.getParagraph(paragraphIndex)?.posInfo?.firstOrNull()
                        }
                        selection.append(params.text)
                    }
                    // The loop ends at lastNode through a break, or when a node has no next.
                    params = params.next
                }

                // The popup is wrap-content wide and 56 dp high.
                val quickAction = QMUIQuickAction(
                    rv.context,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtils.contextDp(rv.context, 56)
                )

                val anchotHor = DimenUtils.viewDp(rv, 16)
                val anchorVer = DimenUtils.viewDp(rv, 8)
                quickAction.arrowSize(anchotHor, anchorVer)
                quickAction.borderColorAttr(0)
                quickAction.shadow(false)
                quickAction.offsetX(DimenUtils.viewDp(rv, 3))
                quickAction.offsetYIfTop(DimenUtils.viewDp(rv, 3))
                quickAction.offsetYIfBottom(0)

                val topCorner = DimenUtils.viewDp(rv, 5)
                val topOverlap = DimenUtils.viewDp(rv, 88)
                val bottomCorner = DimenUtils.viewDp(rv, 5)
                val bottomOverlap = DimenUtils.viewDp(rv, 200)
                quickAction.edgeProtection(topCorner, topOverlap, bottomCorner, bottomOverlap)

                quickAction.radius(DimenUtils.viewDp(rv, 12))
                quickAction.paddingHor(DimenUtils.viewDp(rv, 4))

                quickAction.skinManager(QMUISkinManager.defaultInstance(rv.context))
                // Touches outside do not dismiss the popup and it takes no focus. Dismissal is
                // left to clearSelection and to the handle and tap paths that call dismiss.
                quickAction.dismissIfOutsideTouch(false)
                quickAction.setFocusable(false)

                quickAction.animStyle(QMUINormalPopup.ANIM_SPEC)
                quickAction.customAnimStyle(com.tencent.wehear.R.style.PopupWindowAnimation)
                quickAction.onDismiss(PopupDismissListener(this@LyricsFragment, 0))
                // Stored before any action is added, so playback updates stop scrolling from this
                // point on.
                this@LyricsFragment.quickAction = quickAction

                // Play starts from the first selected node, whatever the selected text is.
                val playAction = QMUIQuickAction.Action().apply {
                    icon(com.tencent.wehear.R.drawable.icon_popup_play)
                    text("播放")
                    iconAttr(0)
                    onClick(PlayNodeListener(this@LyricsFragment, firstNode))
                }
                val copyAction = QMUIQuickAction.Action().apply {
                    icon(com.tencent.wehear.R.drawable.icon_choice_copy)
                    text("复制")
                    onClick(CopyActionListener(rv, selection, this@LyricsFragment, 0))
                }
                val noteAction = QMUIQuickAction.Action().apply {
                    icon(com.tencent.wehear.R.drawable.icon_choice_comment)
                    text("评论")
                    onClick(ActionDispatchListener(this@LyricsFragment, firstNode, selection, 0))
                }
                val shareAction = QMUIQuickAction.Action().apply {
                    icon(com.tencent.wehear.R.drawable.icon_choice_share)
                    text("分享")
                    onClick(ShareTextListener(this@LyricsFragment, selection))
                }

                // The actions are added in this order: play, comment when the text is not blank,
                // copy, share when the text is not blank and shareStatus is 0, then correct under
                // the conditions below.
                quickAction.addAction(playAction)
                if (!selection.isBlank()) {
                    quickAction.addAction(noteAction)
                }
                quickAction.addAction(copyAction)
                if (!selection.isBlank()) {
                    // share
                    if (albumVO?.info?.shareStatus == 0) {
                        quickAction.addAction(shareAction)
                    }
                    // correct
                    val trackSTTInfo = runCatching { viewModel.syncTrackVoResult.getCompleted() }.getOrNull()
                    val trackTO = trackSTTInfo?.track?.info
                    if (trackTO != null && albumVO?.info?.type == AlbumType.Normal.value) {
                        // Correction is offered only for normal albums and only when the selection
                        // stays inside one paragraph.
                        if (sttAdapter.endHolderIndex == sttAdapter.startHolderIndex) {
                            quickAction.addAction(QMUIQuickAction.Action().apply {
                                icon(com.tencent.wehear.R.drawable.icon_choice_modify)
                                text("纠错")
                                onClick(CorrectActionListener(
                                    this@LyricsFragment,
                                    selection,
                                    startPos,
                                    firstNode,
                                    endPos,
                                    lastNode,
                                    trackTO,
                                    0
                                ))
                            })
                        }
                    }
                }
                // The anchor is the rectangle from the selection's start point to its end point,
                // computed above.
                quickAction.show(rv, anchorStartPosX, anchorStartPosY, anchorEndPosX, anchorEndPosY)
            }
        }
    }

    /**
     * Passing true hides the transcript, loads the member-limit layout for this album (passing
     * displayByDefault through) and resets the top info alpha to 0. Passing false shows the
     * transcript and hides the member-limit layout.
     */
    fun setLyricsVisible(isOnlyLyrics: Boolean, displayByDefault: Boolean = false) {
        if (isOnlyLyrics) {
            rootLayout.recyclerView.visibility = View.GONE
            rootLayout.memberLimitLayout.loadTrack(viewModel.albumId, displayByDefault)
            updateTopViewAlpha(rootLayout.recyclerView, rootLayout.albumBaseInfoTopView)
            return
        }
        rootLayout.recyclerView.visibility = View.VISIBLE
        rootLayout.memberLimitLayout.visibility = View.GONE
    }

    /**
     * Ends any handle drag, stops edge auto-scroll, removes the adapter's highlight, resets both
     * anchors to -1 and redraws. The popup goes too, because its presence alone blocks
     * auto-follow.
     */
    fun clearSelection() {
        rootLayout.sttSelection.scrolling = false
        rootLayout.sttSelection.stopAutoScroll()
        sttAdapter.clearHighlight()
        val sttSelection = rootLayout.sttSelection
        sttSelection.anchorTop = -1
        sttSelection.anchorBottom = -1
        rootLayout.invalidate()
        quickAction?.dismiss()
    }

    /**
     * Moves the selection's active end to the character under the recorded touch point. It finds
     * the paragraph view, then the node, then walks back through the node's characters to the last
     * one at or left of the finger, and hands the absolute position to extendSelection.
     */
    fun updateSelection(immediate: Boolean) {
        val currentX = rootLayout.sttSelection.touchPoint.x
        val currentY = rootLayout.sttSelection.touchPoint.y
        // UP and CANCEL set the point to (-1, -1), meaning no finger is down.
        if (currentX == -1f && currentY == -1f) {
            return
        }
        val targetView = rootLayout.recyclerView.findChildViewUnder(currentX, currentY) as? TrackSttItemView ?: return
        val viewHolder = rootLayout.recyclerView.getChildViewHolder(targetView) as? TrackSttViewHolder ?: return
        val paragraph = viewHolder.paragraph ?: return
        val node = findPosInfoNode(currentX, currentY, viewHolder, paragraph) ?: return
        val layoutResult = paragraph.model!!
        val paragraphStart = paragraph.start
        System.currentTimeMillis()
        // posEnd is exclusive, so the walk starts at the node's last character, relEnd − 1. For
        // example, with paragraph start 1000 and a node covering 1010 to 1016, the walk runs over
        // 15 down to 10, and stopping at 13 gives 1013.
        val nodeRelativeStart = node.posInfo.posStart.toInt() - paragraphStart
        val nodeRelativeEnd = node.posInfo.posEnd.toInt() - paragraphStart
        var finalSelectionStart = -1
        var i = nodeRelativeEnd - 1
        val startBlock = layoutResult.findNode(nodeRelativeStart)
        if (startBlock != null) {
            val endBlock = layoutResult.findNode(i)
            if (endBlock != null) {
                val relativeTouchY = currentY - viewHolder.sttView.top - viewHolder.sttView.contentPaddingVer
                val relativeTouchX = currentX - viewHolder.sttView.left - viewHolder.sttView.contentPaddingHor
                // Walk back from the node end to the last character left of the touch point
                var found = false
                // A node on one line only compares x positions. The first character at or left of
                // the finger wins, and the node's first character is the floor.
                if (startBlock.y == endBlock.y) {
                    if (nodeRelativeStart <= i) {
                        while (true) {
                            val line = layoutResult.findNode(i)
                            if (line != null && line.x <= relativeTouchX) {
                                found = true
                                break
                            }
                            if (i == nodeRelativeStart) {
                                break
                            }
                            i--
                        }
                    }
                } else if (nodeRelativeStart <= i) {
                    while (true) {
                        val line = layoutResult.findNode(i)
                        if (line != null && line.x <= relativeTouchX) {
                            val lineTop = line.y
                            // On a multi-line node, a character also needs the finger to be at or
                            // below its line's top, except on the node's first line, so a touch on
                            // a lower line does not stop on an upper line's character.
                            if (relativeTouchY >= lineTop || lineTop == startBlock.y) {
                                found = true
                                break
                            }
                        }
                        if (i == nodeRelativeStart) {
                            break
                        }
                        i--
                    }
                }
                // With no match the selection end falls back to the node's start. It stays -1 when
                // the node's first or last character has no layout block.
                finalSelectionStart = if (found) i + paragraphStart else nodeRelativeStart + paragraphStart
            }
        }
        System.currentTimeMillis()
        sttAdapter.extendSelection(viewHolder.absoluteAdapterPosition, paragraph, node, finalSelectionStart)
        // Marks an active handle drag, which onPlaybackProgress treats as a reason not to scroll.
        rootLayout.sttSelection.scrolling = true
        rootLayout.sttSelection.setAnchor(
            sttAdapter.startHolderIndex,
            sttAdapter.startPos,
            sttAdapter.endHolderIndex,
            sttAdapter.endPos,
            sttAdapter.selectState
        )
        rootLayout.invalidate()
        // Only finger moves pass false and drive the edge auto-scroll with the current y.
        if (!immediate) {
            rootLayout.sttSelection.updateAutoScroll(currentY)
        }
    }

    /**
     * Scans the paragraph's nodes in order and returns the first one whose text area contains (x,
     * y) under loose, line-aware bounds. The duration of every call is reported to
     * PerformanceMonitor on both exits.
     */
    fun findPosInfoNode(x: Float, y: Float, holder: TrackSttViewHolder, paragraph: TrackSttParagraph): TrackSTTPosInfoNode? {
        val startTime = System.currentTimeMillis()
        val posInfo = paragraph.posInfo
        if (posInfo != null) {
            val model = paragraph.model
            if (model != null) {
                val headNode = model.headNode
                val tailNode = model.fallbackNode
                val size = posInfo.size
                for (i in 0 until size) {
                    val start = posInfo[i].posInfo.posStart - paragraph.start
                    val last = posInfo[i].posInfo.posEnd - 1L - paragraph.start
                    // A node whose range begins before the paragraph's start gives a negative
                    // offset and is skipped.
                    if (last >= 0L && start >= 0L) {
                        val posInfoNode = posInfo[i]
                        // The scan stops entirely, rather than skipping, at the first node whose
                        // start or end character has no layout block.
                        val startBlock = model.findNode(start.toInt()) ?: break
                        val endBlock = model.findNode(last.toInt()) ?: break

                        val endLineTop = holder.sttView.top + endBlock.y + holder.sttView.contentPaddingVer
                        // A node ending on the paragraph's last line extends down to the view's
                        // bottom. Otherwise its bottom is its last line's bottom plus the line
                        // spacing.
                        val paragraphBottom = if (endBlock.y == tailNode.y) {
                            holder.sttView.bottom
                        } else {
                            endBlock.height + endLineTop + holder.sttView.typeEnvironment.lineSpacing
                        }
                        // Only touches at or above the node's bottom are tested further.
                        if (!(y > paragraphBottom)) {
                            val paragraphTopBound = if (startBlock.y == headNode.y) {
                                holder.sttView.top
                            } else {
                                holder.sttView.top + startBlock.y + holder.sttView.contentPaddingVer
                            }
                            // The bottom of the node's first line, using the end block's height as
                            // the line height plus the line spacing. A node starting on the
                            // paragraph's first line measures from the view's top.
                            val blockTop = paragraphTopBound + endBlock.height + holder.sttView.typeEnvironment.lineSpacing
                            val blockHor2 = holder.sttView.left + startBlock.x + holder.sttView.contentPaddingHor
                            val blockHor3 = holder.sttView.left + endBlock.x + holder.sttView.contentPaddingHor + endBlock.width

                            // On one line the finger must be at or left of the node's right edge.
                            // On several lines it must be at or right of the start on the first
                            // line, or above the last line, or left of the end there. The first
                            // and last nodes relax these bounds so edge touches still hit
                            // something.
                            val condition = if (startBlock.y == endBlock.y) {
                                x <= blockHor3 || i == posInfo.size - 1
                            } else if (y < blockTop) {
                                x >= blockHor2 || i == 0
                            } else {
                                y <= endLineTop || x <= blockHor3 || i == posInfo.size - 1
                            }
                            if (condition) {
                                PerformanceMonitor.reportDuration(
                                    LyricsFragment::class.java.name,
                                    "findPosInfoNode",
                                    null,
                                    System.currentTimeMillis() - startTime
                                )
                                return posInfoNode
                            }
                        }
                    }
                }
            }
        }
        // Reached when no node matched, the paragraph has no nodes or model, or the scan stopped
        // early.
        PerformanceMonitor.reportDuration(
            LyricsFragment::class.java.name,
            "findPosInfoNode",
            null,
            System.currentTimeMillis() - startTime
        )
        return null
    }

    /**
     * Starts an adapter selection from start to end in the holder's paragraph and moves the drawn
     * anchors to match.
     */
    fun applySelectionRange(holder: TrackSttViewHolder, start: TrackSTTPosInfoNode, end: TrackSTTPosInfoNode, immediate: Boolean) {
        sttAdapter.startSelection(holder, start, end)
        // Long-press passes true so the following finger moves act as a handle drag. Tap passes
        // false.
        rootLayout.sttSelection.scrolling = immediate
        rootLayout.sttSelection.setAnchor(
            sttAdapter.startHolderIndex,
            sttAdapter.startPos,
            sttAdapter.endHolderIndex,
            sttAdapter.endPos,
            sttAdapter.selectState
        )
        rootLayout.invalidate()
    }

    /**
     * Caches the album and then follows player state, jumping to the current track. collectLatest
     * abandons a jump still running when a newer state arrives.
     */
    private suspend fun collectPlayback() {
        albumVO = viewModel.album.await()
        // The player state comes from the AudioServiceConnection registered in the Koin global
        // context.
        GlobalContext.get().get<AudioServiceConnection>().playerState.collectLatest {
            checkAndJumpToCurrentTrack(it)
        }
    }

    /**
     * Decides whether the transcript or the member-limit layout is shown. Any exception is
     * captured in the returned Result rather than thrown. A null album or track result leaves the
     * current view unchanged.
     */
    private suspend fun loadRecord(): Result<Unit> = runCatching {
        val album = viewModel.album.await() ?: return@runCatching
        // A paid album shows the transcript straight away, without the per-track check.
        if (album.infoExtra?.paid == true) {
            refreshJob?.cancel()
            refreshJob = null
            setLyricsVisible(false, false)
            return@runCatching
        }
        // The per-track paid check runs on the IO dispatcher.
        val permission = withContext(kotlinx.coroutines.Dispatchers.IO) {
            AlbumService.checkIsPaid(album.id, viewModel.trackId)
        }
        val trackInfo = viewModel.syncTrackVoResult.await() ?: return@runCatching
        // Remaining seconds from the member data, with -1 when that value is not available, which
        // prevents the pay-type rule below from blocking the track.
        val memberVid = CommonUtils.getAppScope().get<MineService>().syvoDexLiveData.value?.remainSec ?: -1L
        val unlockedTrackIds = viewModel.paidList.await()
        var accessible = true
        // The track counts as inaccessible only if it is neither paid nor in the paid list, its pay
        // type has bit 2 set and bit 4 clear, and the time wallet is known.
        if (trackInfo.track.infoExtra?.paid != true && unlockedTrackIds?.contains(viewModel.trackId) != true) {
            // For example, payType 2 with a known remaining time marks the track inaccessible,
            // while payType 6, or an unknown remaining time, keeps it accessible.
            val flags = trackInfo.track.info.payType
            if ((flags and 2) != 0 && (flags and 4) == 0 && memberVid != -1L) {
                accessible = false
            }
        }
        // The transcript appears only when the paid check succeeds, reports true and the track is
        // accessible. Otherwise the member-limit layout loads, told whether to display by default.
        if (permission.isSuccess && permission.data as Boolean && accessible) {
            refreshJob?.cancel()
            refreshJob = null
            setLyricsVisible(false, false)
        } else {
            commentJob?.cancel()
            // Any earlier member-limit job is cancelled first, so two loads never overlap.
            commentJob = FragmentScopes.lifecycleScope(this@LyricsFragment).launch {
                setLyricsVisible(true, accessible)
            }
        }
    }

    /**
     * Caches album, related info and track info, then shows the related-info section. isOwner is
     * true when the current user's vid equals the track's author vid.
     */
    private suspend fun bindTrackInfo() {
        albumVO = viewModel.album.await()
        albumRelatedInfo = viewModel.albumRelatedInfo.await()
        // With neither album nor related info there is nothing to show, so the empty state
        // switches to no-content.
        if (albumVO == null && albumRelatedInfo == null) {
            touchHelper.setNoContent(true)
            return
        }
        trackSttInfo = viewModel.syncTrackVoResult.await()
        val currentVid = authService.currentVid()
        val ownerVid = viewModel.syncTrackVoResult.await()?.track?.info?.authorVid
        // A null author vid against a non-null current vid makes the user a non-owner.
        val isOwner = currentVid == ownerVid
        rootLayout.showRelatedInfo(albumRelatedInfo, albumVO, trackSttInfo, viewModel.trackListenInfoState, isOwner, InfoClickAction(this))
    }

    /**
     * After the base handling, an open comment list is hidden.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (rootLayout.commentListLayout.visibility == View.VISIBLE) {
            rootLayout.commentListLayout.visibility = View.GONE
        }
    }

    /**
     * The page slides in from the bottom, slides out to the bottom, and holds still underneath.
     */
    override fun onFetchTransitionConfig(): com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig {
        return com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig(
            com.tencent.wehear.R.animator.slide_in_bottom,
            com.tencent.wehear.R.animator.slide_still,
            com.tencent.wehear.R.animator.slide_still,
            com.tencent.wehear.R.animator.slide_out_bottom,
            com.tencent.wehear.R.anim.slide_still,
            com.tencent.wehear.R.anim.slide_out_bottom
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared in onDestroyView; playback positions are applied only while it is set.
        isDestroyedView = true

        // Handles React Native events only from the member-limit app. A received free album sets
        // the view model flag and shows the transcript, a sync re-runs the access check, a comment
        // request posts a StickyFlag, and anything else is logged.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(RNJSEvent::class.java, { event ->
            val memberLimitLayout = rootLayout.memberLimitLayout
            if (event.rnAppId == memberLimitLayout.rnAppId) {
                when (event.eventName) {
                    "FreeAlbumRecvSuccess" -> {
                        viewModel.flag = true
                        this@LyricsFragment.setLyricsVisible(false)
                    }
                    "SyncSyvoDexInfo" -> {
                        FragmentScopes.lifecycleScope(this@LyricsFragment).launch {
                            loadRecord()
                        }
                    }
                    "CommentWeHearApp" -> {
                        EventBus.instance.post(StickyFlag())
                    }
                    else -> {
                        app.msg.LogHelper.logInfo("unhandle rn event: ", event.eventName, AppLoggers.logger(), TAG)
                    }
                }
            }
        }))
        // A content update for this album re-runs the access check.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(ModelUpdateEvent::class.java, { event ->
            if (event.type == AlbumJsonType && event.action == WizardAction.content) {
                if (event.albumId == viewModel.albumId) {
                    this@LyricsFragment.loadRecord()
                }
            }
        }))

        // Playback following runs only while resumed. The other collectors run while started, and
        // each restarts from scratch every time the view re-enters that state.
        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectPlayback()
            }
        }

        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindTrackInfo()
            }
        }

        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch c@{
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadRecord()
            }
        }

        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch c@{
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectSttState(this@LyricsFragment)
            }
        }

        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch c@{
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectPlayerState(this@LyricsFragment)
            }
        }

        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch c@{
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectPlaybackInfo(this@LyricsFragment)
            }
        }

        FragmentScopes.lifecycleScope(viewLifecycleOwner).launch c@{
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null listen info is skipped, so the header keeps its last value.
                viewModel.trackListenInfoState.collect { info -> if (info != null) collectListenInfo(info) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The screen stays on only while this page is resumed.
     */
    override fun onResume() {
        super.onResume()
        rootLayout.setKeepScreenOn(true)
        // After a refresh, the scroll flags are reset 500 ms later, so the next progress update
        // may scroll to the top or follow again.
        if (pageViewModel.needRefresh) {
            pageViewModel.needRefresh = false
            rootLayout.postDelayed({
                hasScrolledToTop = false
                isAutoScrollEnabled = false
                isUserScrolling = false
            }, 500L)
        }
        // 200 ms after resuming, the transcript is fetched again if it is missing or empty. This
        // runs in the global scope, not the view's.
        AppScopes.global.launch {
            delay(200L)
            if (viewModel.sttWatcher.sttLoader.paragraphsState.value.value.isNullOrEmpty()) {
                viewModel.sttWatcher.sttLoader.reFetch()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        rootLayout.setKeepScreenOn(false)
    }

    /**
     * While audio plays, a manual scroll is forgotten so following resumes on return. Any
     * selection and popup are dropped whenever the page stops.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.sttWatcher.isPlaying) {
            isUserScrolling = false
        }
        clearSelection()
    }

    /**
     * Resets the flags, unmounts the comment list's React app and removes every ReviewChangedEvent
     * subscriber registered in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isDestroyedView = false
        hasScrolledToTop = false

        rootLayout.commentListLayout.reactRootView.unmountReactApplication()
        EventBus.instance.unregisterAll(ReviewChangedEvent::class.java)
    }

    /**
     * The guard is needed because rootLayout stays uninitialised if no view was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::rootLayout.isInitialized) {
            val memberLimitLayout = rootLayout.memberLimitLayout
            memberLimitLayout.released = true
            memberLimitLayout.rootView.unmountReactApplication()
        }
    }

    /**
     * Routes list touches. Without a selection they go to the gesture detector for taps and
     * long-presses. With one, the listener claims the gesture and drives handle dragging itself.
     */
    inner class LyricsTouchListener : RecyclerView.OnItemTouchListener {
        /**
         * The detector is built from the fragment's context when this listener is created in
         * onCreateView.
         */
        private val gestureDetector = GestureDetector(context, LyricsGestureListener(this@LyricsFragment))

        /**
         * A start position other than -1 means a selection exists. Non-DOWN events are forwarded
         * to onTouchEvent, and every event is claimed.
         */
        override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
            if (sttAdapter.startPos != -1) {
                if (motionEvent.action != MotionEvent.ACTION_DOWN) {
                    onTouchEvent(recyclerView, motionEvent)
                }
                return true
            }
            return gestureDetector.onTouchEvent(motionEvent)
        }

        /**
         * UP ends a drag and shows the popup, CANCEL clears the selection, DOWN picks a handle or
         * clears the selection, and any other action extends the selection to the finger. UP and
         * CANCEL also reset the touch point to (-1, -1).
         */
        override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
            if (sttAdapter.startPos != -1) {
                // The popup is shown only after the finger lifts, so it reflects the final range.
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    recyclerView.requestDisallowInterceptTouchEvent(false)
                    rootLayout.sttSelection.scrolling = false
                    rootLayout.sttSelection.stopAutoScroll()
                    rootLayout.invalidate()
                    showQuickAction()
                    rootLayout.sttSelection.touchPoint.x = -1f
                    rootLayout.sttSelection.touchPoint.y = -1f
                    return
                }
                if (motionEvent.action == MotionEvent.ACTION_CANCEL) {
                    recyclerView.requestDisallowInterceptTouchEvent(false)
                    clearSelection()
                    rootLayout.sttSelection.touchPoint.x = -1f
                    rootLayout.sttSelection.touchPoint.y = -1f
                    return
                }
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    // Parents such as swipe-back are told to keep out while a selection exists.
                    if (sttAdapter.hasSelection()) {
                        recyclerView.requestDisallowInterceptTouchEvent(true)
                    }
                    // A DOWN outside a transcript paragraph clears the selection.
                    val targetView = rootLayout.recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y) as? TrackSttItemView
                    if (targetView == null) {
                        clearSelection()
                        return
                    }

                    val viewHolder = rootLayout.recyclerView.getChildViewHolder(targetView) as? TrackSttViewHolder
                    if (viewHolder == null) {
                        clearSelection()
                        return
                    }
                    val paragraph = viewHolder.paragraph
                    if (paragraph == null) {
                        clearSelection()
                        return
                    }

                    // Touching the start handle
                    if (viewHolder.absoluteAdapterPosition == sttAdapter.startHolderIndex) {
                        val startPos = sttAdapter.startPos
                        // Each handle's hit area is a box reaching 30 dp from the finger.
                        val partialHandleW = DimenUtils.fragmentDp(this@LyricsFragment, 30)
                        if (startPos != -1) {
                            val posToFind = startPos - paragraph.start
                            val block = paragraph.model?.findNode(posToFind)
                            if (block != null) {
                                val startOffset: Int = targetView.left + targetView.contentPaddingHor + block.x
                                val startTop: Int = targetView.top + targetView.contentPaddingVer + block.y
                                val finalStartLeft: Float = startOffset.toFloat()
                                // Example at density 3 (90 px): a start character at x 300 and top
                                // 500 with height 60, touched at (320, 540), passes, since 300
                                // lies within 230 to 410, 500 is above 450, and 560 is below 630.
                                if (finalStartLeft > motionEvent.x - partialHandleW.toFloat() && finalStartLeft < motionEvent.x + partialHandleW.toFloat() && startTop > motionEvent.y - partialHandleW.toFloat() && startTop + block.height < motionEvent.y + partialHandleW.toFloat()) {
                                    recyclerView.requestDisallowInterceptTouchEvent(true)
                                    // Grabbing the start handle sets selectState 3, and grabbing
                                    // the end handle below sets 2. Either way the popup closes
                                    // while dragging.
                                    sttAdapter.selectState = 3
                                    quickAction?.dismiss()
                                    return
                                }
                            }
                        }
                    }
                    // Touching the end handle
                    if (viewHolder.absoluteAdapterPosition == sttAdapter.endHolderIndex) {
                        val finalPos = sttAdapter.endPos
                        val v5_dps = DimenUtils.fragmentDp(this@LyricsFragment, 30)
                        if (finalPos != -1) {
                            val posToFind = finalPos - paragraph.start
                            // The end position must lie inside this paragraph before a block can
                            // be looked up.
                            if (posToFind >= 0) {
                                val block = paragraph.model?.findNode(posToFind)
                                if (block != null) {
                                    val endLeft = targetView.left + targetView.contentPaddingHor + block.x + block.width
                                    val endTop = targetView.top + targetView.contentPaddingVer + block.y
                                    if (endLeft.toFloat() > motionEvent.x - v5_dps.toFloat() && endLeft.toFloat() < motionEvent.x + v5_dps.toFloat() && endTop > motionEvent.y - v5_dps.toFloat() && endTop + block.height < motionEvent.y + v5_dps.toFloat()) {
                                        recyclerView.requestDisallowInterceptTouchEvent(true)
                                        sttAdapter.selectState = 2
                                        quickAction?.dismiss()
                                        return
                                    }
                                }
                            }
                        }
                    }
                    clearSelection()
                    return
                }
                // Moves keep the parent from intercepting, record the finger and extend the
                // selection with edge auto-scroll.
                recyclerView.requestDisallowInterceptTouchEvent(true)
                rootLayout.sttSelection.touchPoint.x = motionEvent.x
                rootLayout.sttSelection.touchPoint.y = motionEvent.y
                updateSelection(false)
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * On submit, the trimmed text is sent from the global scope on the IO dispatcher, so the send
     * continues after the editor is dismissed straight away.
     */
    val reviewEditorHelper = ReviewEditorHelper(this).also { helper ->
        helper.onSubmit = { input, text, images ->
            val content = text.trim().toString()
            val safeScope: CoroutineScope? = AppScopes.global
            if (safeScope != null) {
                safeScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                    input.send(this@LyricsFragment, content, images, helper, images.map { UriRef(it) })
                }
            }
            activity?.let { androidx.compose.ui.platform.EditorControllers.a(it) }?.dismiss()
        }
    }


    private fun initData() {
        FragmentScopes.lifecycleScope(this).launch(kotlinx.coroutines.Dispatchers.IO) {
            try {
                val mineService = CommonUtils.getAppScope().get<MineService>()
                mineService.weeklyExchangeSyncCoroutine()
                loadRecord()
            } catch (e: Exception) {
                // 失败时忽略
            }
        }
    }

    private suspend fun loadData() {
        coroutineScope { loadAllData() }
    }

    /**
     * 页面进入时同时触发 Album / Track / 相关信息加载：
     * - 开关打开时加载收听信息
     * - 最后刷新 Track 状态
     */
    private suspend fun CoroutineScope.loadAllData() {
        launch { 
            val albumInfo = viewModel.album.await()
            viewModel.syncTrackVoResult = viewModel.syncTrackVo(false)
            if (albumInfo != null) {
                loadStateHelper.album = albumInfo
                loadStateHelper.notifyItemChanged(0)

                val albumVersion = albumInfo.version.toInt()
                if (loadStateHelper.version != albumVersion) {
                    loadStateHelper.version = albumVersion
                    loadStateHelper.notifyItemChanged(0)
                }
            }
        }

        launch { 
            val trackInfo = viewModel.syncTrackVoResult.await()
            if (trackInfo != null) {
                loadStateHelper.trackState = trackInfo
                loadStateHelper.notifyItemChanged(0)

                val loadingUIEnable = authService.currentUserId() == trackInfo.track.info.authorVid
                if (loadStateHelper.loading != loadingUIEnable) {
                    loadStateHelper.loading = loadingUIEnable
                    loadStateHelper.notifyItemChanged(0)
                }
                rootLayout.emptyView.reset()
            }
        }

        launch { 
            val info = viewModel.albumRelatedInfo.await()
            if (info != null) {
                loadStateHelper.relatedInfo = info
                loadStateHelper.notifyItemChanged(0)
            }
        }

        if (BonusHelper.isDebugInfoEnabled()) {
            fetchListenInfo(viewModel)
        }

        loadRecord()
    }

    /**
     * Pushes the listen info into the header and redraws only its first item.
     */
    private fun collectListenInfo(info: TrackListenInfo) {
        loadStateHelper.listenInfo = info
        loadStateHelper.notifyItemChanged(0)
    }

    /**
     * A tap clears any existing selection. Otherwise it selects from the tapped node to the end of
     * its paragraph and shows the popup. A long-press selects only the pressed node and starts a
     * handle drag.
     */
    private class LyricsGestureListener(private val fragment: LyricsFragment) : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return super.onDown(e)
        }
        
        /**
         * Taps outside a transcript paragraph are not consumed.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val child = fragment.rootLayout.recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val holder = fragment.rootLayout.recyclerView.getChildViewHolder(child) as? TrackSttViewHolder
                    ?: return false
            val paragraph = holder.paragraph ?: return false
            
            // With a selection open, a tap only clears it.
            if (fragment.sttAdapter.hasSelection()) {
                fragment.clearSelection()
                return true
            }
            // A locked swipe lets the tap through, leaving the list alone.
            if (fragment.isSwipeLocked) return false
            
            val startNode = fragment.findPosInfoNode(e.x, e.y, holder, paragraph) ?: return false
            // The range runs to the paragraph's last node, or stays on the tapped node when the
            // paragraph has none.
            val endNode = paragraph.posInfo?.lastOrNull() ?: startNode
            fragment.applySelectionRange(holder, startNode, endNode, immediate = false)
            fragment.showQuickAction()
            return true
        }

        /**
         * A long-press selects the single pressed node immediately and stops parents from
         * intercepting, so the following moves drag the selection's end.
         */
        override fun onLongPress(e: MotionEvent) {
            val child = fragment.rootLayout.recyclerView.findChildViewUnder(e.x, e.y) as? TrackSttItemView ?: return
            val holder = fragment.rootLayout.recyclerView.getChildViewHolder(child) as? TrackSttViewHolder
                    ?: return
            val paragraph = holder.paragraph ?: return
            if (fragment.isSwipeLocked) return
            val node = fragment.findPosInfoNode(e.x, e.y, holder, paragraph) ?: return
            // immediate = true sets the drag flag, so the finger moves that follow extend this
            // selection.
            fragment.applySelectionRange(holder, node, node, immediate = true)
            fragment.rootLayout.recyclerView.requestDisallowInterceptTouchEvent(true)
        }
    }

    /**
     * Adds 24 dp below the listen view. On each draw, it shows the scrollbar's indicator when the
     * playing highlight is above the screen and its end cap when below, but only while playing and
     * with the layout manager reporting isAtBottom. It also clears the user-scroll flag once the
     * highlight is back in view.
     */
    private class ScrollbarItemDecoration(
        private val layout: TrackSttRootLayout,
        private val fragment: LyricsFragment,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // Only the listen view gets a bottom gap, and every other item gets none.
            if (view is TrackListenView) {
                outRect.set(0, 0, 0, layout.dip(24))
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }

        /**
         * Without a playing paragraph, neither marker is drawn.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val focus = fragment.sttAdapter.playingIndex
            if (focus == -1) {
                layout.scrollbar.setDrawEndCap(false)
                layout.scrollbar.setDrawIndicator(false)
                return
            }
            val firstPosition = layout.layoutManager.findFirstVisibleItemPosition()
            // focus is an sttAdapter index while the visible positions are concat positions, and
            // the -1 offsets by one item ahead of the paragraphs. For example, first visible 5 and
            // focus 3 put the paragraph above the screen.
            if (focus < firstPosition - 1) {
                layout.scrollbar.setDrawIndicator(fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.isAtBottom)
                layout.scrollbar.setDrawEndCap(false)
                return
            }
            val lastPosition = layout.layoutManager.findLastVisibleItemPosition()
            // A paragraph past the last visible item is below the screen, so the end cap applies
            // instead of the indicator.
            if (focus > lastPosition - 1) {
                layout.scrollbar.setDrawIndicator(false)
                layout.scrollbar.setDrawEndCap(fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.isAtBottom)
                return
            }

            val holder = fragment.sttAdapter.findHolderAtIndex(focus) ?: run {
                layout.scrollbar.setDrawIndicator(false)
                layout.scrollbar.setDrawEndCap(false)
                return
            }
            // The highlight's offsets inside the item. A bottom at or above the list top counts as
            // above the screen, and a top past the list height counts as below it.
            val start = holder.getHighlightStartOffset()
            val end = holder.getHighlightEndOffset()
            if (start >= 0 && end >= 0) {
                if (holder.itemView.top + end <= 0) {
                    layout.scrollbar.setDrawIndicator(fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.isAtBottom)
                    layout.scrollbar.setDrawEndCap(false)
                    return
                }
                if (holder.itemView.top + start > layout.recyclerView.height) {
                    layout.scrollbar.setDrawIndicator(false)
                    layout.scrollbar.setDrawEndCap(fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.isAtBottom)
                    return
                }
                layout.scrollbar.setDrawEndCap(false)
                layout.scrollbar.setDrawIndicator(false)
                // The highlight is visible and the list is idle, so unless the swipe lock is held,
                // the manual-scroll flag clears and following resumes.
                if (parent.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!fragment.isSwipeLocked) {
                        fragment.isUserScrolling = false
                    }
                }
            } else {
                layout.scrollbar.setDrawIndicator(false)
                layout.scrollbar.setDrawEndCap(false)
            }
        }
    }

    // Sets the adapter back to loading and reloads the lyrics pager
    class RetryAction
    (
        private val adapter: EmptyStateAdapter,
        private val fragment: LyricsFragment,
    ) : Lambda<Unit>(0), () -> Unit {
        // Being a () -> Unit, an instance fits any callback slot. Unlike touchHelper's own
        // onRetry, it first puts the empty-state adapter into its loading state.
        override fun invoke() {
            adapter.setLoading(true)
            fragment.viewModel.sttWatcher.sttLoader.reFetch()
        }
    }
}
