/*
 * Shows a track's transcript paragraphs in a RecyclerView that follows audio playback, and lets
 * the user long-press and drag to select transcript text, then act on it from a QMUI quick-action
 * popup. LyricsViewModel feeds the screen through several paths. Paragraph lists are submitted to
 * sttAdapter. Position states drive handleSttScroll. Album, track and membership results decide
 * through refreshOnAlbumUpdate whether the list or the member-limit layout is visible. Touches
 * flow from SttTouchListener through findPosInfoNode and selectNodes into updateSttSelection and
 * finally showQuickAction. sttAdapter holds the selected holder indices and text positions, while
 * rootLayout.sttSelection holds the touch point and the drawn anchors. rootLayout is only assigned
 * at the end of onCreateView, so every method that reaches it needs the view to exist.
 */
package com.tencent.wehear.business.album

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import androidx.compose.ui.platform.EditorControllers
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bus.EventBus
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.view.TrackSttRootLayout
import com.tencent.wehear.business.album.viewModel.LyricsViewModel
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.TrackSttParagraph
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.editor.CorrectTextInputLayout
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.central.AppLoggers
import app.observer.KoinHolder
import dimen.DimenUtils
import app.flags.StickyFlag
import scopes.AppScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.album2.EmptyStateAdapter
import app.album2.FastScrollDecoration
import app.album2.TextRangeInfo
import app.album2.TrackItemViewHolder
import app.album2.TrackListAdapter2
import app.album2.TrackSttViewHolder
import app.hear.jsontype.AlbumJsonType
import org.koin.core.context.GlobalContext
import app.data2.PerformanceMonitor
import app.album.AlbumService
import app.album.track.TrackWithUsers
import app.datasource2.UriRef
import album.share.shareSttText
import androidx.lifecycle.asFlow
import app.text.isPlayingOrBuffering
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import app.album2.ActionDispatchListener
import app.album2.CorrectActionListener
import app.reactnative.wizard.WizardAction
import app.article.PageType
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.skin.QMUISkinManager
import album.download.BottomAnchorAdapter
import album.download.SttPositionState
import app.pagepanel.ScreenConfig

/**
 * layout.scrollbar.listener is set to this fragment in onCreateView, and the drag and visibility
 * callbacks below only toggle isPaused and userScrolling or re-centre the playing paragraph.
 */
class LyricsPanelFragment : WehearFragment(), FastScrollDecoration.ScrollBarListener, ScreenConfig {
    internal var isInitialized = false
    val viewModel: LyricsViewModel by viewModels()
    /**
     * First adapter in combinedAdapter, ahead of the paragraphs; scroll calls add one to
     * sttAdapter.playingIndex, and showQuickAction subtracts one from startHolderIndex, to move
     * between paragraph and combined positions.
     */
    internal val sttLayoutHelper = TrackListAdapter2()
    val sttAdapter = TrackSttAdapter()
    /**
     * Shown with no content when both album results are null or the paragraph list is null or
     * empty; retry hides that state and reruns loadAlbumData.
     */
    internal val selectionController = EmptyStateAdapter().apply {
        onRetry = {
            setNoContent(false)
            lifecycleScope.launch { loadAlbumData() }
        }
    }
    /**
     * Cancelled and cleared whenever refreshOnAlbumUpdate decides the list may be shown.
     */
    internal var refreshJob: Job? = null
    /**
     * Order sets adapter positions: header, transcript paragraphs, empty state, then a bottom
     * anchor created with 20.
     */
    private val combinedAdapter = androidx.recyclerview.widget.ConcatAdapter(sttLayoutHelper, sttAdapter, selectionController, BottomAnchorAdapter(20))
    internal lateinit var rootLayout: TrackSttRootLayout
    /**
     * Cache of the last located playback range: holder index, absolute start and end, and the
     * range's top and bottom inside the holder. index -1 forces handleSttScroll to recompute it.
     */
    private var selectionState = TextRangeInfo()
    /**
     * Non-null exactly while a popup is open; its dismiss listener nulls it, and handleSttScroll
     * stops following while it is set.
     */
    var quickAction: QMUIQuickAction? = null
    internal var isScrollLocked = false
    private var isUserScrolling = false
    /**
     * Lets handleSttScroll reset the list to position 0 only once per view when no range is
     * playing; onDestroyView clears it.
     */
    private var scrolledToTop = false
    /**
     * Set by a list drag or a scrollbar drag and cleared in onStop only while playing, so a manual
     * scroll stops auto-follow until then.
     */
    internal var userScrolling = false
    /**
     * Set by scrollbar drag start and end-cap visibility, cleared by drag end and fade changes;
     * any true value stops auto-follow.
     */
    internal var isPaused = false
    /**
     * Target distance from the list top for the playing range, set to 200dp in onCreateView.
     */
    private var listTopPadding = 0
    /**
     * Last scroll amount applied inside the playing range; -1 means no baseline, so the next
     * position state only records one instead of scrolling.
     */
    private var pendingScrollOffset = -1
    /**
     * Last clamped step, replayed when progress reaches 1 during playback so the list keeps moving
     * at the same rate.
     */
    private var lastScrollDy = 0
    var correctTextInput: CorrectTextInputLayout? = null
    /**
     * Album, related info and play info are cached by loadAlbumData; showQuickAction reads album
     * to decide which actions to offer.
     */
    private var album: AlbumVO? = null
    private var relatedInfo: AlbumRelatedInfo? = null
    private var playInfo: TrackWithUsers? = null
    internal var pendingRunnable: Runnable? = null
    /**
     * Holds only the newest member-limit launch, so a later decision cancels a pending one.
     */
    private var memberCheckJob: Job? = null
    /**
     * Each showQuickAction call cancels the previous build before starting a new one.
     */
    private var quickActionJob: Job? = null

    /**
     * Submissions trim the text and send it on AppScopes.global with Dispatchers.IO rather than
     * lifecycleScope, then dismiss the editor right away without waiting for the send.
     */
    val reviewEditorHelper = ReviewEditorHelper(this).also { helper ->
        helper.onSubmit = { input, text, images ->
            val content = text.trim()
            AppScopes.global.launch(Dispatchers.IO) {
                input.send(this@LyricsPanelFragment, content.toString(), images, helper, images.map { UriRef(it) })
            }
            this@LyricsPanelFragment.activity?.let { EditorControllers.a(it)?.dismiss() }
        }
    }

    /**
     * Decides between the transcript list and the member-limit layout. runCatching turns any
     * thrown failure into the returned Result, and the callers here ignore it. A null album leaves
     * the screen as it is.
     */
    internal suspend fun refreshOnAlbumUpdate(): Result<Unit> = runCatching {
        val album = viewModel.album.await() ?: return@runCatching
        // A paid album shows the list without a rights check.
        if (album.infoExtra?.paid == true) {
            refreshJob?.cancel()
            refreshJob = null
            setMemberLimitState(false, false)
            return@runCatching
        }
        // The rights check runs on Dispatchers.Default and resumes in the caller's context
        // afterwards.
        val rights = withContext(Dispatchers.Default) {
            AlbumService.checkIsPaid(album.id, viewModel.trackId)
        }
        // With no track result, neither branch runs and visibility stays unchanged.
        val playInfo = viewModel.syncTrackVoResult.await()
        if (playInfo != null) {
            // -1 marks a time wallet that could not be read, and that always needs membership.
            // Example: pay type 2 with a known balance clears needMember, while 6 keeps it.
            val balance = KoinHolder.koin.get<MineService>().syvoDexLiveData.value?.remainSec ?: -1L
            val flags = playInfo.track.info.payType
            // A track that the time wallet can pay for needs no membership
            var needMember = true
            if (flags and 2 != 0 && flags and 4 == 0 && balance != -1L) {
                needMember = false
            }
            // The list is shown only when the rights call succeeded, returned true and needMember
            // stayed true; every other case shows the limit layout and passes needMember as its
            // flag.
            if (rights.isSuccess && rights.data as Boolean && needMember) {
                refreshJob?.cancel()
                refreshJob = null
                setMemberLimitState(false, false)
            } else {
                memberCheckJob?.cancel()
                // Launched on lifecycleScope and replacing any earlier launch, so only the latest
                // limit decision is applied.
                memberCheckJob = lifecycleScope.launch {
                    setMemberLimitState(true, needMember)
                }
            }
        }
    }

    /**
     * Reloads album header data. It runs from onCreate on each distinct player state, from every
     * mediaSessionFlow emission and from the empty-state retry. When album and related info are
     * both null it shows the empty state and stops. Otherwise it compares the current user with
     * the track's author and passes everything to rootLayout.showRelatedInfo, whose callback
     * re-syncs the top bar alpha.
     */
    internal suspend fun loadAlbumData() {
        album = viewModel.album.await()
        relatedInfo = viewModel.albumRelatedInfo.await()
        if (album == null && relatedInfo == null) {
            selectionController.setNoContent(true)
            return
        }
        playInfo = viewModel.syncTrackVoResult.await()
        val currentVid = authService.currentVid()
        val authorVid = viewModel.syncTrackVoResult.await()?.track?.info?.authorVid
        val isAuthor = currentVid == authorVid
        rootLayout.showRelatedInfo(relatedInfo, album, playInfo, viewModel.trackListenInfoState, isAuthor) {
            updateTopViewAlpha(rootLayout.recyclerView)
        }
    }

    override fun onDragEnd() {
        isPaused = false
    }

    /**
     * Extends the selection to the finger. The finger point is kept in
     * rootLayout.sttSelection.touchPoint, and (-1, -1) means no drag is active. The method finds
     * the node under the finger, then walks backwards from that node's last character to the last
     * one the finger has passed. keepPosition is true for the layout's own callback and false for
     * finger moves; only finger moves update auto-scroll.
     */
    fun updateSttSelection(keepPosition: Boolean) {
        val x = rootLayout.sttSelection.touchPoint.x
        val y = rootLayout.sttSelection.touchPoint.y
        if (x == -1f && y == -1f) {
            return
        }
        val child = rootLayout.recyclerView.findChildViewUnder(x, y) as? TrackSttItemView ?: return
        val holder = rootLayout.recyclerView.getChildViewHolder(child) as? TrackSttViewHolder ?: return
        val paragraph = holder.paragraph ?: return
        val posInfo = findPosInfoNode(x, y, holder, paragraph) ?: return
        val model = paragraph.model!!
        val modelStartPos = paragraph.start
        System.currentTimeMillis()
        // Positions become paragraph-relative and end is inclusive; a paragraph starting at 100
        // with a node at posStart 110 and posEnd 115 gives start 10 and end 14.
        val start = posInfo.posInfo.posStart.toInt() - modelStartPos
        var end = posInfo.posInfo.posEnd.toInt() - modelStartPos - 1
        var selectionEnd = -1
        val startBlock = model.findNode(start)
        if (startBlock != null) {
            val endBlock = model.findNode(end)
            if (endBlock != null) {
                // Finger coordinates are turned into the text view's content space so they compare
                // with block x and y.
                val endY = y - holder.sttView.top - holder.sttView.contentPaddingVer
                val endX = x - holder.sttView.left - holder.sttView.contentPaddingHor
                var foundMatch = false
                // On a single line, end steps back until a character's x is at or left of the
                // finger. Characters 10 to 14 at x 0, 20, 40, 60 and 80 with endX 45 stop at 12.
                if (startBlock.y == endBlock.y) {
                    if (start <= end) {
                        while (true) {
                            val innerEndBlock = model.findNode(end)
                            if (innerEndBlock != null && innerEndBlock.x <= endX) {
                                foundMatch = true
                                break
                            }
                            if (end == start) {
                                break
                            }
                            end--
                        }
                    }
                } else {
                    // Across lines, a matching character must also sit on a line at or above the
                    // finger, or on the start line.
                    if (start <= end) {
                        while (true) {
                            val innerEndBlock = model.findNode(end)
                            if (innerEndBlock != null && innerEndBlock.x <= endX) {
                                val lineY = innerEndBlock.y
                                if (endY >= lineY || lineY == startBlock.y) {
                                    foundMatch = true
                                    break
                                }
                            }
                            if (end == start) {
                                break
                            }
                            end--
                        }
                    }
                }
                // If no character matched, the selection end collapses to the node start, in
                // absolute text positions.
                selectionEnd = if (foundMatch) end + modelStartPos else start + modelStartPos
            }
        }
        System.currentTimeMillis()
        // sttAdapter owns the selection, and setAnchor copies its indices, positions and state
        // into the overlay that draws the handles.
        sttAdapter.extendSelection(holder.absoluteAdapterPosition, paragraph, posInfo, selectionEnd)
        rootLayout.sttSelection.scrolling = true
        rootLayout.sttSelection.setAnchor(sttAdapter.startHolderIndex, sttAdapter.startPos, sttAdapter.endHolderIndex, sttAdapter.endPos, sttAdapter.selectState)
        rootLayout.invalidate()
        if (!keepPosition) {
            rootLayout.sttSelection.updateAutoScroll(y)
        }
    }

    override fun onDragStart() {
        isPaused = true
        userScrolling = true
    }

    /**
     * Clears the selection everywhere and closes the popup. The popup's dismiss listener nulls
     * quickAction before calling back here, so the nested call finds no popup and stops.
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

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return SwipeBackLayout.ViewMoveAuto()
    }

    /**
     * Maps a touch point to the transcript node under it. Nodes are walked in order, and each
     * one's inclusive character range is made paragraph-relative and located by the model's
     * first-line and last-line blocks. A band is built from those blocks, and the first node whose
     * band contains the point is returned. Nodes starting before the paragraph are skipped, and a
     * character without a block ends the search. The elapsed time is reported to
     * PerformanceMonitor on both exits.
     */
    fun findPosInfoNode(x: Float, y: Float, holder: TrackSttViewHolder, paragraph: TrackSttParagraph): TrackSTTPosInfoNode? {
        val c = System.currentTimeMillis()
        val nodes = paragraph.posInfo
        if (nodes != null) {
            val model = paragraph.model
            if (model != null) {
                val eds = model.headNode
                val bds = model.fallbackNode
                for (idx in 0 until nodes.size) {
                    val nodeStart = nodes[idx].posInfo.posStart - paragraph.start
                    // posEnd is exclusive, so one is subtracted; posStart 100, posEnd 104 and
                    // paragraph start 100 give chars 0 to 3.
                    val nodeEnd = nodes[idx].posInfo.posEnd - 1L - paragraph.start
                    if (nodeEnd >= 0L && nodeStart >= 0L) {
                        val node = nodes[idx]
                        val startBlock = model.findNode(nodeStart.toInt()) ?: break
                        val endBlock = model.findNode(nodeEnd.toInt()) ?: break
                        val view = holder.sttView
                        val endLineTop = view.top + endBlock.y + view.contentPaddingVer
                        // When the node's last line has the same y as model.fallbackNode, the band
                        // reaches the view's bottom. Otherwise it ends at that line's bottom plus
                        // line spacing, and a touch below it moves on to the next node.
                        val nodeBlockTop = if (endBlock.y == bds.y) {
                            view.bottom
                        } else {
                            endBlock.height + endLineTop + view.typeEnvironment.lineSpacing
                        }
                        if (!(y > nodeBlockTop)) {
                            // A first line level with model.headNode starts the band at the view
                            // top, which covers the top padding.
                            val startLineTop = if (startBlock.y == eds.y) {
                                view.top
                            } else {
                                view.top + startBlock.y + view.contentPaddingVer
                            }
                            val nodeBlockBottom = startLineTop + endBlock.height + view.typeEnvironment.lineSpacing
                            val nodeBlockLeft = view.left + startBlock.x + view.contentPaddingHor
                            val nodeBlockRight = view.left + endBlock.x + view.contentPaddingHor + endBlock.width
                            // A one-line node takes x up to its right edge, with the last node
                            // taking anything further right. A multi-line node takes x from its
                            // left edge on its first line, with the first node taking anything
                            // further left. On later lines it takes any point above its last line,
                            // or left of its end.
                            val isInThisNode = if (startBlock.y == endBlock.y) {
                                x <= nodeBlockRight || idx == nodes.size - 1
                            } else if (y < nodeBlockBottom) {
                                x >= nodeBlockLeft || idx == 0
                            } else {
                                y <= endLineTop || x <= nodeBlockRight || idx == nodes.size - 1
                            }
                            if (isInThisNode) {
                                PerformanceMonitor.reportDuration(LyricsPanelFragment::class.java.name, "findPosInfoNode", null, System.currentTimeMillis() - c)
                                return node
                            }
                        }
                    }
                }
            }
        }
        PerformanceMonitor.reportDuration(LyricsPanelFragment::class.java.name, "findPosInfoNode", null, System.currentTimeMillis() - c)
        return null
    }

    /**
     * Fades the top bar in as the header scrolls away. Alpha is the scroll offset divided by the
     * header's compose height, capped at 1; a 400 px header scrolled 100 px gives 0.25. It is 1
     * once the header is off-screen, and 0 when the list is hidden or cannot scroll.
     */
    fun updateTopViewAlpha(rv: RecyclerView) {
        if (rootLayout.recyclerView.visibility != View.GONE && rootLayout.layoutManager.canScrollVertically()) {
            val child = rootLayout.recyclerView.getChildAt(0) ?: return
            val vh = rootLayout.recyclerView.getChildViewHolder(child)
            if (vh is TrackItemViewHolder) {
                val alphaHeight = vh.composeView.height
                if (alphaHeight > 0) {
                    val scrollY = rv.computeVerticalScrollOffset().toFloat() / alphaHeight
                    rootLayout.mTopView.alpha = if (scrollY <= 1f) scrollY else 1f
                } else {
                    rootLayout.mTopView.alpha = 0f
                }
            } else {
                rootLayout.mTopView.alpha = 1f
            }
            return
        }
        rootLayout.mTopView.alpha = 0f
    }

    override fun getBusinessScene(): PageType {
        return PageType.lyrics
    }

    /**
     * Returns 3 only when the list can no longer scroll up and curY exceeds both curX and
     * lastDragPercent; otherwise the base class decides.
     */
    override fun getDragDirection(swipeBackLayout: SwipeBackLayout, viewMoveAction: SwipeBackLayout.ViewMoveAction, downX: Float, downY: Float, curX: Float, curY: Float, lastDragPercent: Float): Int {
        if (curY > curX && curY > lastDragPercent) {
            if (!rootLayout.recyclerView.canScrollVertically(-1)) {
                return 3
            }
        }
        return super.getDragDirection(swipeBackLayout, viewMoveAction, downX, downY, curX, curY, lastDragPercent)
    }

    /**
     * Runs for each playback position state. It updates the playing highlight, then scrolls the
     * list gently so the playing range moves through the view as progress advances. It jumps
     * straight to the paragraph when the range is off-screen or cannot be measured, and resets to
     * the top when nothing is playing.
     */
    fun handleSttScroll(state: SttPositionState) {
        // Auto-follow only runs once the lyrics model has loaded.
        if (viewModel.sttWatcher.sttLoader.trackSttState.value.value == null) {
            return
        }
        if (rootLayout.recyclerView.visibility == View.GONE) {
            return
        }
        val progress = state.progress
        var startPos = -1L
        val endPos: Long
        // With enabled false the current node's own range is used; outside any node endPos is -1,
        // which skips the follow below.
        if (!state.enabled) {
            startPos = state.currentNode.posInfo.posStart
            endPos = state.currentNode.posInfo.posEnd
        } else if (state.isOutsideNode()) {
            endPos = -1L
        } else {
            startPos = state.startPos
            endPos = state.endPos
        }
        // The highlight is updated before the suspend checks, so it tracks playback even while the
        // user is selecting or scrolling.
        sttAdapter.updatePlaybackPosition(startPos, endPos)
        // Any active selection, open popup, manual scroll or scrollbar pause suspends follow and
        // drops the baseline.
        if (rootLayout.sttSelection.scrolling || sttAdapter.hasSelection() || userScrolling || isPaused || quickAction != null) {
            pendingScrollOffset = -1
            return
        }
        if (startPos >= 0L && endPos >= 0L) {
            val playingHolderIndex = sttAdapter.playingIndex
            if (playingHolderIndex == -1) {
                return
            }
            scrolledToTop = true
            val holder = sttAdapter.findHolderAtIndex(playingHolderIndex)
            if (holder != null) {
                // selectionState caches the last located range. computeRangeRect runs again only when
                // the holder index or the range changes.
                if (playingHolderIndex != selectionState.index || startPos != selectionState.start || endPos != selectionState.end) {
                    // If the range cannot be measured in the holder, the paragraph jumps to the
                    // list padding and the cache is invalidated so the next state measures again.
                    if (!holder.computeRangeRect(startPos, endPos, selectionState)) {
                        scrollToParagraph(rootLayout.layoutManager, playingHolderIndex + 1, listTopPadding, !isUserScrolling)
                        selectionState.index = -1
                        return
                    }
                    selectionState.index = playingHolderIndex
                    selectionState.start = startPos
                    selectionState.end = endPos
                }
                val nodeTop = holder.itemView.top
                val lyricTop = DimenUtils.viewDp(holder.itemView, 20)
                val pageTop = selectionState.top + nodeTop
                if (!(pageTop <= lyricTop) && !(pageTop >= rootLayout.layoutManager.height - lyricTop)) {
                    // The range is still above the padding line, so the method waits without
                    // scrolling.
                    if (nodeTop + selectionState.top < listTopPadding) {
                        pendingScrollOffset = -1
                        return
                    }
                    val totalScrollOffset = selectionState.bottom - selectionState.top
                    if (totalScrollOffset <= 0f) {
                        pendingScrollOffset = -1
                        return
                    }
                    // Progress 0 sets a baseline of 0 rather than -1, so the first non-zero
                    // progress already produces a step.
                    if (progress == 0f) {
                        pendingScrollOffset = 0
                        return
                    }
                    if (rootLayout.layoutManager.canScrollVertically()) {
                        if (progress >= 1f && viewModel.sttWatcher.isPlaying) {
                            rootLayout.recyclerView.scrollBy(0, lastScrollDy)
                            return
                        }
                        // The step follows progress through the range height. For a 60 px range at
                        // 0.5 the target is 30; after a baseline of 24, dy is 6, which is capped
                        // at 2dp (4 px at density 2).
                        val newScrollOffset = (totalScrollOffset * progress).toInt()
                        if (pendingScrollOffset == -1) {
                            pendingScrollOffset = newScrollOffset
                            return
                        }
                        var dy = newScrollOffset - pendingScrollOffset
                        pendingScrollOffset = newScrollOffset
                        // Equal or backward progress, such as after a seek back, never scrolls up.
                        if (dy <= 0) {
                            return
                        }
                        val maxDelta = DimenUtils.viewDp(holder.itemView, 2)
                        if (maxDelta <= dy) {
                            dy = maxDelta
                        }
                        lastScrollDy = dy
                        rootLayout.recyclerView.scrollBy(0, dy)
                    }
                    return
                }
                // The offset places the range top on the padding line; padding 600 and range top
                // 150 give an offset of 450.
                scrollToParagraph(rootLayout.layoutManager, playingHolderIndex + 1, (listTopPadding - selectionState.top).toInt(), !isUserScrolling)
                pendingScrollOffset = -1
            } else if (rootLayout.layoutManager.canScrollVertically()) {
                scrollToParagraph(rootLayout.layoutManager, playingHolderIndex + 1, listTopPadding, !isUserScrolling)
            }
            return
        }
        // No playing range: the list resets to the top once per view.
        if (!scrolledToTop) {
            scrolledToTop = true
            rootLayout.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Scrolls only when scroll is true. Alpha is refreshed in a post because the new position is
     * laid out after this call returns.
     */
    fun scrollToParagraph(manager: LinearLayoutManager, position: Int, offset: Int, scroll: Boolean) {
        if (scroll) {
            manager.scrollToPositionWithOffset(position, offset)
            rootLayout.recyclerView.post {
                val recyclerView = rootLayout.recyclerView
                rootLayout.albumBaseInfoTopView
                updateTopViewAlpha(recyclerView)
            }
        }
    }

    @SuppressLint("ResourceType")
    fun showQuickAction() {
        quickActionJob?.cancel()
        quickActionJob = lifecycleScope.launch b@{
            quickAction?.dismiss()
            if (rootLayout.recyclerView.visibility == View.GONE) {
                return@b
            }
            val rv = rootLayout.recyclerView
            val startPosInfo = sttAdapter.selectionStartNode ?: return@b
            val endPosInfo = sttAdapter.selectionEndNode ?: return@b
            val startTextPos = sttAdapter.startPos
            val endTextPos = sttAdapter.endPos
            // Paragraph index of the selection start, taken from its combined adapter position.
            val paragraphIndex = sttAdapter.startHolderIndex - 1
            if (endTextPos == -1 || startTextPos == -1) {
                return@b
            }
            val startHolder = rv.findViewHolderForAdapterPosition(sttAdapter.startHolderIndex) as? TrackSttViewHolder
            val endHolder = if (sttAdapter.startHolderIndex == sttAdapter.endHolderIndex) {
                startHolder
            } else {
                rv.findViewHolderForAdapterPosition(sttAdapter.endHolderIndex) as? TrackSttViewHolder
            }
            if (startHolder == null && endHolder == null) {
                return@b
            }
            // Defaults anchor the popup to the whole list and are narrowed by whichever end
            // characters are laid out.
            var width = rv.width
            var height = rv.height
            var startY: Int? = null
            var startX: Int? = null
            var top = 0
            if (startHolder != null) {
                val model = startHolder.paragraph?.model
                val block = if (model != null) {
                    model.findNode(startTextPos - startHolder.paragraph!!.start)
                } else {
                    null
                }
                if (block != null) {
                    startY = startHolder.sttView.top + block.y + startHolder.sttView.contentPaddingVer
                    startX = startHolder.sttView.left + block.x + startHolder.sttView.contentPaddingHor
                    top = startY
                }
            }
            var endY: Int? = null
            var endX: Int? = null
            if (endHolder != null) {
                val model = endHolder.paragraph?.model
                val block = if (model != null) {
                    model.findNode(endTextPos - endHolder.paragraph!!.start)
                } else {
                    null
                }
                if (block != null) {
                    endY = endHolder.sttView.top + block.y + endHolder.sttView.contentPaddingVer
                    endX = endHolder.sttView.left + block.x + endHolder.sttView.contentPaddingHor + block.width
                    height = endY + block.height
                }
            }
            val left: Int
            // When both ends sit on one line, left takes the first character's x and width the
            // last character's right edge. Otherwise left is 0 and the list width stays.
            if (startY != null && endY != null && startY == endY) {
                left = startX!!
                width = endX!!
            } else {
                left = 0
            }

            // Walks node.next from the start node to the end node, trimming the first and last and
            // adding a line break around nodes that close a paragraph.
            val selected = StringBuilder()
            var nextParagraphIndex = paragraphIndex + 1
            // Last node of the current paragraph, a line break goes after it
            var lastNode = sttAdapter.getParagraph(nextParagraphIndex)?.posInfo?.lastOrNull()
            var node: TrackSTTPosInfoNode? = startPosInfo
            while (node != null) {
                if (!(node == startPosInfo && node == endPosInfo)) {
                    if (node == startPosInfo) {
                        // Offset into the first node; startTextPos 105 on a node at 100 with 8
                        // characters gives 5, keeping the last three.
                        val truncatedStartPos = (startTextPos - node.posInfo.posStart).toInt()
                        if (truncatedStartPos < node.text.length) {
                            if (truncatedStartPos <= 0) {
                                selected.append(node.text)
                            } else {
                                selected.append(node.text.substring(truncatedStartPos))
                            }
                        }
                    } else {
                        if (node == endPosInfo) {
                            if (node.posInfo == lastNode?.posInfo && !selected.isBlank()) {
                                selected.append("\n")
                            }
                            // endTextPos is inclusive; 107 on a node at 100 with 8 characters
                            // gives 7, which is at least the last index, so the whole text is
                            // kept.
                            val truncatedEndPos = (endTextPos - node.posInfo.posStart).toInt()
                            if (truncatedEndPos >= node.text.length - 1) {
                                selected.append(node.text)
                                break
                            }
                            if (truncatedEndPos >= 0) {
                                selected.append(node.text.substring(0, truncatedEndPos + 1))
                            }
                            break
                        }
                        // Passing the last node of a paragraph advances lastNode to the next
                        // paragraph's last node.
                        if (node.posInfo == lastNode?.posInfo) {
                            if (!selected.isBlank()) {
                                selected.append("\n")
                            }
                            nextParagraphIndex++
                            lastNode = sttAdapter.getParagraph(nextParagraphIndex)?.posInfo?.lastOrNull()
                        }
                        selected.append(node.text)
                    }
                    node = node.next
                    continue
                }
                // Both ends fall in one node: from is clamped to the text and to is made
                // exclusive, so 105 to 107 on a node at 100 gives substring(5, 8).
                var from = (startTextPos - node.posInfo.posStart).toInt()
                if (from < 0) {
                    from = 0
                }
                val maxFrom = node.text.length - 1
                if (from > maxFrom) {
                    from = maxFrom
                }
                var to = (endTextPos - node.posInfo.posStart + 1L).toInt()
                if (to < 0) {
                    to = 0
                }
                val textLength = node.text.length
                if (to > textLength) {
                    to = textLength
                }
                selected.append(node.text.substring(from, to))
                break
            }

            // Outside touches do not close the popup; dismissal is left to clearSelection and the
            // action handlers, and the dismiss listener clears the selection.
            val action = QMUIQuickAction(rv.context, -2, DimenUtils.contextDp(rv.context, 56))
            action.arrowSize(DimenUtils.viewDp(rv, 16), DimenUtils.viewDp(rv, 8))
            action.borderColorAttr(0)
            action.shadow(false)
            action.offsetX(DimenUtils.viewDp(rv, 3))
            action.offsetYIfTop(DimenUtils.viewDp(rv, 3))
            action.offsetYIfBottom(0)
            action.edgeProtection(DimenUtils.viewDp(rv, 5), DimenUtils.viewDp(rv, 88), DimenUtils.viewDp(rv, 5), DimenUtils.viewDp(rv, 200))
            action.radius(DimenUtils.viewDp(rv, 12))
            action.paddingHor(DimenUtils.viewDp(rv, 4))
            action.skinManager(QMUISkinManager.defaultInstance(rv.context))
            action.dismissIfOutsideTouch(false)
            action.setFocusable(false)
            action.animStyle(QMUINormalPopup.ANIM_SPEC)
            action.customAnimStyle(R.style.PopupWindowAnimation)
            action.onDismiss(PopupWindow.OnDismissListener {
                quickAction = null
                clearSelection()
            })
            quickAction = action

            val item1 = QMUIQuickAction.Action()
            item1.icon(R.drawable.icon_popup_play)
            item1.text("播放")
            item1.iconAttr(0)
            // Seeks to the start node's millisecond start and starts playback if it is stopped.
            item1.onClick { _, _, _ ->
                viewModel.audioServiceConnection.seekTo2(startPosInfo.posInfo.msStart)
                if (!viewModel.audioServiceConnection.isPlaying()) viewModel.audioServiceConnection.getTransportControls().play()
            }
            val item2 = QMUIQuickAction.Action()
            item2.icon(R.drawable.icon_choice_copy)
            item2.text("复制")
            // Copies the assembled text as plain text and closes the selection.
            item2.onClick { _, _, _ ->
                val clipboard = rv.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, selected.toString()))
                clearSelection()
            }
            val item3 = QMUIQuickAction.Action()
            item3.icon(R.drawable.icon_choice_comment)
            item3.text("评论")
            item3.onClick(ActionDispatchListener(this@LyricsPanelFragment, startPosInfo, selected, 1))
            val item4 = QMUIQuickAction.Action()
            item4.icon(R.drawable.icon_choice_share)
            item4.text("分享")
            item4.onClick { _, _, _ ->
                shareSttText(this@LyricsPanelFragment, viewModel.albumId, viewModel.trackId, selected.toString())
            }
            // Play and copy are always offered. Comment is added only for non-blank text, share
            // only for non-blank text when shareStatus is 0, and correction only for non-blank
            // text within one paragraph of a normal album with a loaded track.
            action.addAction(item1)
            if (!selected.isBlank()) {
                action.addAction(item3)
            }
            action.addAction(item2)
            if (!selected.isBlank()) {
                if (album?.info?.shareStatus == 0) {
                    action.addAction(item4)
                }
                // getCompleted throws while the track result is pending; runCatching turns that
                // into null, so correction is skipped instead of waiting.
                val currentPlayInfo = runCatching { viewModel.syncTrackVoResult.getCompleted() }.getOrNull()
                val track = currentPlayInfo?.track?.info
                if (track != null && album?.info?.type == AlbumType.Normal.value) {
                    if (sttAdapter.endHolderIndex == sttAdapter.startHolderIndex) {
                        val item5 = QMUIQuickAction.Action()
                        item5.icon(R.drawable.icon_choice_modify)
                        item5.text("纠错")
                        item5.onClick(CorrectActionListener(this@LyricsPanelFragment, selected, startTextPos, startPosInfo, endTextPos, endPosInfo, track, 1))
                        action.addAction(item5)
                    }
                }
            }
            action.show(rv, left, top, width, height)
        }
    }

    /**
     * Starts a selection spanning startNode to endNode in one holder and copies it to the overlay;
     * scrolling is stored on the overlay.
     */
    fun selectNodes(holder: TrackSttViewHolder, startNode: TrackSTTPosInfoNode, endNode: TrackSTTPosInfoNode, scrolling: Boolean) {
        sttAdapter.startSelection(holder, startNode, endNode)
        rootLayout.sttSelection.scrolling = scrolling
        rootLayout.sttSelection.setAnchor(sttAdapter.startHolderIndex, sttAdapter.startPos, sttAdapter.endHolderIndex, sttAdapter.endPos, sttAdapter.selectState)
        rootLayout.invalidate()
    }

    /**
     * limited hides the list and loads the limit layout with the albumId argument, or an empty
     * string if it is missing. The alpha refresh then sets the top bar to 0 because the list is
     * GONE. Otherwise the list is shown and the limit layout hidden.
     */
    fun setMemberLimitState(limited: Boolean, showFlag: Boolean = false) {
        if (limited) {
            rootLayout.recyclerView.visibility = View.GONE
            val memberLimitLayout = rootLayout.memberLimitLayout
            val albumId = arguments?.getString("albumId") ?: ""
            memberLimitLayout.loadTrack(albumId, showFlag)
            val recyclerView = rootLayout.recyclerView
            rootLayout.albumBaseInfoTopView
            updateTopViewAlpha(recyclerView)
        } else {
            rootLayout.recyclerView.visibility = View.VISIBLE
            rootLayout.memberLimitLayout.visibility = View.GONE
        }
    }

    override fun onFadeChanged(visible: Boolean) {
        isPaused = false
    }

    /**
     * Player state is collected with collectLatest, so a new state cancels a load still in
     * progress, and an equal consecutive state does not reload.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            album = viewModel.album.await()
            var lastState: Any? = null
            GlobalContext.get().get<AudioServiceConnection>().playerState.collectLatest { state ->
                if (lastState != state) {
                    lastState = state
                    loadAlbumData()
                }
            }
        }
    }

    /**
     * Builds the root layout; its callback calls updateSttSelection(true) without changing
     * auto-scroll.
     */
    override fun onCreateView(): View {
        val context = requireContext()
        val layout = TrackSttRootLayout(context, true) {
            updateSttSelection(true)
        }
        listTopPadding = DimenUtils.viewDp(layout, 200)
        layout.mTopView.addView(layout.albumBaseInfoTopView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            topToTop = 0
            leftToLeft = 0
        })
        layout.mTopView.alpha = 0f
        val albumBaseInfoTopView = layout.albumBaseInfoTopView
        albumBaseInfoTopView.onClick {
            // Tapping the header opens the player list, with empty strings for a missing play list
            // type or id.
            schemeHandler.matches(SchemeUrls.create("playerList", false).apply {
                put("albumId", viewModel.albumId)
                put("playListType", viewModel.playListType ?: "")
                put("playListId", viewModel.playListId ?: "")
            }.build())
        }
        layout.recyclerView.setAdapter(combinedAdapter)
        layout.recyclerView.addOnItemTouchListener(SttTouchListener())
        layout.scrollbar.listener = this
        layout.emptyView.showLoading(true)

        sttLayoutHelper.onRetry = {
            schemeHandler.matches(SchemeUrls.create("playerList", false).apply {
                put("albumId", viewModel.albumId)
            }.build())
        }
        sttLayoutHelper.onClick = {
            schemeHandler.matches(SchemeUrls.create("trackEdit", false).apply {
                put("albumId", viewModel.albumId)
                put("trackId", viewModel.trackId)
            }.build())
        }

        // Drags set userScrolling, and every scroll recomputes the top bar alpha.
        layout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging sets userScrolling, which suspends auto-follow.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateTopViewAlpha(recyclerView)
            }
        })
        layout.recyclerView.addItemDecoration(LyricsItemDecoration(layout, this))
        lifecycleScope.launch c@{
            val album = viewModel.album.await() ?: return@c
            albumBaseInfoTopView.bindAlbum(album)
        }
        // Assigned last; the callbacks registered above run later and read rootLayout then.
        rootLayout = layout
        return layout
    }

    /**
     * The view may never have been created, so the lateinit check guards the release of the limit
     * layout's React root.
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
     * Resetting scrolledToTop lets a recreated view scroll to the top once again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isScrollLocked = false
        scrolledToTop = false
    }

    override fun onFetchTransitionConfig(): com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig {
        return com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig(
            R.animator.slide_in_bottom, R.animator.slide_still, R.animator.slide_still, R.animator.slide_out_bottom, R.anim.slide_still, R.anim.slide_out_bottom
        )
    }

    override fun onPause() {
        super.onPause()
        rootLayout.keepScreenOn = false
    }

    /**
     * The screen stays on while resumed. A pending refresh runs 500 ms after resume, and the flag
     * is cleared first so it runs once.
     */
    override fun onResume() {
        super.onResume()
        rootLayout.keepScreenOn = true
        if (pageViewModel.needRefresh) {
            pageViewModel.needRefresh = false
            rootLayout.postDelayed({
                lifecycleScope.launch { refreshOnAlbumUpdate() }
            }, 500L)
        }
    }

    /**
     * When playback continues, the manual-scroll flag is cleared so follow resumes on return; the
     * selection never survives a stop.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.sttWatcher.isPlaying) {
            userScrolling = false
        }
        clearSelection()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 注册RN Event 监听事件
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(RNJSEvent::class.java, { event ->
            val memberLimitLayout = rootLayout.memberLimitLayout
            // Only events from this screen's limit layout app are handled; unknown names are
            // logged.
            if (event.rnAppId == memberLimitLayout.rnAppId) {
                when (event.eventName) {
                    "FreeAlbumRecvSuccess" -> {
                        // A received free album sets viewModel.flag and shows the list without
                        // rechecking rights.
                        viewModel.flag = true
                        setMemberLimitState(false)
                    }
                    "CommentWeHearApp" -> {
                        EventBus.post(StickyFlag())
                    }
                    "SyncSyvoDexInfo" -> {
                        lifecycleScope.launch {
                            KoinHolder.koin.get<MineService>().refreshUserInfo()
                        }
                    }
                    else -> AppLoggers.logger().w(TAG, "unhandle rn event: " + event.eventName)
                }
            }
        }))

        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(ModelUpdateEvent::class.java, { event ->
            if (event.type == AlbumJsonType && event.action == WizardAction.content) {
                if (event.albumId == viewModel.albumId) {
                    refreshOnAlbumUpdate()
                }
            }
        }))

        viewLifecycleOwner.lifecycleScope.launch {
            this@LyricsPanelFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sttWatcher.positionState.filterNotNull().collect { state ->
                    handleSttScroll(state)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            this@LyricsPanelFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sttWatcher.mediaSessionFlow.collect {
                    loadAlbumData()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            this@LyricsPanelFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.mineService.memberInfoLiveData.asFlow().collect {
                    refreshOnAlbumUpdate()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            this@LyricsPanelFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each paragraph list replaces the adapter's contents and toggles the empty state
                // for a null or empty list.
                viewModel.sttWatcher.sttLoader.paragraphsState.collect { paragraphs ->
                    sttAdapter.submitList(paragraphs.value)
                    selectionController.setNoContent(paragraphs.value.isNullOrEmpty())
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            this@LyricsPanelFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Edit mode follows whether playback is playing or buffering.
                viewModel.audioServiceConnection.playbackState.map { it.isPlayingOrBuffering }.collect { playing ->
                    sttAdapter.setEditMode(playing)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            this@LyricsPanelFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A new transcript state drops the scroll baseline and any selection, since their
                // positions refer to the old text.
                viewModel.sttWatcher.sttLoader.trackSttState.collect {
                    pendingScrollOffset = -1
                    clearSelection()
                }
            }
        }
    }

    /**
     * Re-centres the playing paragraph when the scroll indicator shows or hides, unless nothing is
     * playing.
     */
    override fun onIndicatorVisibilityChanged(show: Boolean) {
        val holderIndex = sttAdapter.playingIndex
        if (holderIndex != -1) {
            scrollToParagraph(rootLayout.layoutManager, holderIndex + 1, listTopPadding, !isUserScrolling)
        }
    }

    override fun onEndCapVisibilityChanged(visible: Boolean) {
        isPaused = true
    }

    override fun onFractionChanged(progress: Float) {
    }

    override fun getHashSchemeName(): String = "lyrics"

    override val isLightStyle: Boolean get() {
        return true
    }

    /**
     * Starts a selection on long press and then takes over touches. Once sttAdapter.startPos is
     * not -1, every gesture is intercepted: downs near a handle pick which end moves, moves extend
     * the selection, up shows the popup, and cancel clears it.
     */
    inner class SttTouchListener : RecyclerView.OnItemTouchListener {
        private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                val child = rootLayout.recyclerView.findChildViewUnder(e.x, e.y) as? TrackSttItemView ?: return
                val holder = rootLayout.recyclerView.getChildViewHolder(child) as? TrackSttViewHolder ?: return
                val paragraph = holder.paragraph ?: return
                val node = findPosInfoNode(e.x, e.y, holder, paragraph) ?: return
                selectNodes(holder, node, node, false)
                showQuickAction()
            }
        })

        /**
         * Only acts while a selection exists; startPos -1 means none.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            if (sttAdapter.startPos == -1) {
                return
            }
            // Lifting ends the handle drag, shows the popup and marks the touch point unused with
            // (-1, -1).
            if (e.action == MotionEvent.ACTION_UP) {
                rv.requestDisallowInterceptTouchEvent(false)
                rootLayout.sttSelection.scrolling = false
                rootLayout.sttSelection.stopAutoScroll()
                rootLayout.invalidate()
                showQuickAction()
                rootLayout.sttSelection.touchPoint.x = -1f
                rootLayout.sttSelection.touchPoint.y = -1f
                return
            }
            if (e.action == MotionEvent.ACTION_CANCEL) {
                rv.requestDisallowInterceptTouchEvent(false)
                clearSelection()
                rootLayout.sttSelection.touchPoint.x = -1f
                rootLayout.sttSelection.touchPoint.y = -1f
                return
            }
            // A down either grabs a handle or clears the selection; downs outside a transcript
            // paragraph also clear it.
            if (e.action == MotionEvent.ACTION_DOWN) {
                if (sttAdapter.hasSelection()) {
                    rv.requestDisallowInterceptTouchEvent(true)
                }
                val child = rootLayout.recyclerView.findChildViewUnder(e.x, e.y) as? TrackSttItemView ?: run {
                    clearSelection()
                    return
                }
                val holder = rootLayout.recyclerView.getChildViewHolder(child) as? TrackSttViewHolder ?: run {
                    clearSelection()
                    return
                }
                val paragraph = holder.paragraph ?: run {
                    clearSelection()
                    return
                }
                // Touching the start handle drags the selection start
                if (holder.absoluteAdapterPosition == sttAdapter.startHolderIndex) {
                    val startPos = sttAdapter.startPos
                    val quickActionRadius = DimenUtils.fragmentDp(this@LyricsPanelFragment, 30)
                    if (startPos != -1) {
                        val textPos = startPos - paragraph.start
                        val block = paragraph.model?.findNode(textPos)
                        if (block != null) {
                            val x1 = child.left + child.contentPaddingHor + block.x
                            val y1 = child.top + child.contentPaddingVer + block.y
                            // A handle is hit when its x and its line are within 30dp of the
                            // touch; with 30dp at 90 px and a touch at (500, 800), the start x
                            // must lie between 410 and 590.
                            if (x1 > e.x - quickActionRadius && x1 < e.x + quickActionRadius && y1 > e.y - quickActionRadius && y1 + block.height < e.y + quickActionRadius) {
                                rv.requestDisallowInterceptTouchEvent(true)
                                // selectState 3 is set for the start handle and 2 for the end.
                                sttAdapter.selectState = 3
                                quickAction?.dismiss()
                                return
                            }
                        }
                    }
                }
                // Touching the end handle drags the selection end
                if (holder.absoluteAdapterPosition == sttAdapter.endHolderIndex) {
                    val endPos = sttAdapter.endPos
                    val quickActionRadius = DimenUtils.fragmentDp(this@LyricsPanelFragment, 30)
                    if (endPos != -1) {
                        val textPos = endPos - paragraph.start
                        if (textPos >= 0) {
                            val block = paragraph.model?.findNode(textPos)
                            if (block != null) {
                                val x1 = child.left + child.contentPaddingHor + block.x + block.width
                                val y1 = child.top + child.contentPaddingVer + block.y
                                if (x1 > e.x - quickActionRadius && x1 < e.x + quickActionRadius && y1 > e.y - quickActionRadius && y1 + block.height < e.y + quickActionRadius) {
                                    rv.requestDisallowInterceptTouchEvent(true)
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
            // Moves record the finger and extend the selection from the grabbed handle.
            rv.requestDisallowInterceptTouchEvent(true)
            rootLayout.sttSelection.touchPoint.x = e.x
            rootLayout.sttSelection.touchPoint.y = e.y
            updateSttSelection(false)
        }

        /**
         * With a selection every gesture is claimed and non-down events are also forwarded to
         * onTouchEvent; without one, events feed the gesture detector so a long press can start a
         * selection.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (sttAdapter.startPos != -1) {
                if (e.action != MotionEvent.ACTION_DOWN) {
                    onTouchEvent(rv, e)
                }
                return true
            }
            return gestureDetector.onTouchEvent(e)
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }
}
