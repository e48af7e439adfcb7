/*
 * Builds the shared shell of a track list screen. It is a ConstraintLayout holding a vertical
 * RecyclerView between a header slot and a bottom download-progress area, plus an empty view, a
 * draggable scroll bar and an indicator drawn over everything. Album, track list, play order,
 * fast-scroll target and offline status are kept in public state flows that outside code can read
 * and set. Nullable lambdas carry click actions outward. Subclasses supply the compose and header
 * views, and the header must carry headerViewId for the list's top constraint to attach to it.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.topbar.ViewInsetsUtils
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import app.ui.grid.IndicatorDrawer
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.TrackDownloadProgressView
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.weread.ds.hear.track.album.AlbumVO
import hear.tracklist.TrackListVO
import kotlinx.coroutines.flow.MutableStateFlow
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar
import ui.scroll.ScrollEdge
import com.qmuiteam.qmui.kotlin.skin

abstract class BaseTrackListLayout(context: Context) : EmptyAbleLayoutComponent(context),
    QMUIRVDraggableScrollBar.Callback {

    var onOfflineClick: ((OfflineStatus?) -> Unit)? = null
    var onTogglePlayOrder: ((order: Int) -> Unit)? = null
    var onFastScrollClick: ((scrollEdge: ScrollEdge) -> Unit)? = null
    var onAdjustOrderClick: ((album: AlbumVO) -> Unit)? = null

    private val indicatorDrawer = IndicatorDrawer(context)

    /**
     * Each state holder keeps only the latest value. Setting a value equal to the current one
     * emits nothing, because MutableStateFlow skips equal values.
     */
    val albumFlow = MutableStateFlow<AlbumVO?>(null)
    val trackListFlow = MutableStateFlow<TrackListVO?>(null)
    /**
     * Starts at DEFAULT_VALUE (0) until a play order is set.
     */
    val playOrderFlow = MutableStateFlow(DEFAULT_VALUE)
    /**
     * Starts with the bottom edge as the fast-scroll target.
     */
    val fastScrollFlow = MutableStateFlow(ScrollEdge.Bottom)

    /** Shows [scrollEdge] as the fast-scroll button's target. */
    fun updateFastScroll(scrollEdge: ScrollEdge) {
        fastScrollFlow.value = scrollEdge
    }
    val offlineStatusFlow = MutableStateFlow<OfflineStatus?>(null)

    /**
     * The id is generated before any header exists so the list can be constrained to it in init.
     * The constraint only takes effect once a child with this id is added.
     */
    val headerViewId: Int = View.generateViewId()
    val downloadTaskArea: TrackDownloadProgressView
    val layoutManager: MatchParentLinearLayoutManager
    val recyclerView: RecyclerView
    abstract val composeView: ComposeView
    abstract val headerView: QMUIFrameLayout

    init {
        downloadTaskArea = TrackDownloadProgressView(context)
        downloadTaskArea.id = View.generateViewId()
        // Starts hidden. While it is GONE, ConstraintLayout collapses it at the parent's bottom,
        // so the list stretches down to the bottom edge.
        downloadTaskArea.visibility = GONE

        ViewInsetsUtils.applyNavBarInsets(downloadTaskArea)

        layoutManager = MatchParentLinearLayoutManager(context)

        recyclerView = RecyclerView(context)
        recyclerView.id = View.generateViewId()
        // Lets rows draw into the padded area instead of being clipped at the padding edge.
        recyclerView.clipToPadding = false

        ViewInsetsUtils.applyNavBarInsets(recyclerView)
        recyclerView.layoutManager = layoutManager

        QMUIRVDraggableScrollBar(0, 0, 0).run {
            setScrollBarSkinRes(R.attr.wh_skin_support_scrollbar)
            // detaches from any sticky section layout before binding to the list
            attachToRecyclerView(recyclerView)
            // Receives the drag start and end events that toggle the list's nested scrolling.
            setCallback(this@BaseTrackListLayout)
        }

        emptyView.skin(block = EmptyViewSkin)

        addView(
            downloadTaskArea,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                q_2.d(this)
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        addView(
            recyclerView,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                q_2.d(this)
                topToBottom = headerViewId
                bottomToTop = downloadTaskArea.id
            }
        )
        // Added last, so it draws above the list and the download area wherever they overlap.
        addView(
            emptyView,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                q_2.c(this)
            }
        )

        skin(block = LayoutSkin)
        // Each time a skin is applied, this listener sets the layout manager's orientation back to
        // vertical.
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, _ ->
            layoutManager.setOrientation(RecyclerView.VERTICAL)
        })
    }

    /**
     * The list does no nested scrolling while the scroll bar is dragged, and does again after.
     */
    override fun onDragStarted() {
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun onDragEnd() {
        recyclerView.isNestedScrollingEnabled = true
    }

    override fun onDragToPercent(percent: Float) {
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children, so the indicator appears on top of them.
        indicatorDrawer.draw(canvas)
    }

    /**
     * Keeps each MeasureSpec mode and clamps only the size. For example, EXACTLY 250000 becomes
     * EXACTLY 196607, while EXACTLY 1080 passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)

        // caps both dimensions at 196607 px
        val mSize = if (size > 196607) 196607 else size
        val hMode =  MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        val hhSize = if (hSize > 196607) 196607 else hSize

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(mSize, mode),
            MeasureSpec.makeMeasureSpec(hhSize, hMode)
        )
    }

    companion object {
        /**
         * Initial value of playOrderFlow.
         */
        const val DEFAULT_VALUE = 0
    }
}
