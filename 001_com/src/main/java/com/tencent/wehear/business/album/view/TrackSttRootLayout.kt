/*
 * Builds the root ConstraintLayout for a track's stt page. It holds a header, a RecyclerView with
 * a fast-scroll decoration, several panels that share the list's area, and a 56dp Compose panel at
 * the bottom. The header is a QMUI top bar, or in compact mode a drag handle with a
 * divider-bottomed view under it. The init block creates every child first, then adds them with
 * constraints keyed on their ids, so the header picked by compact decides where the content area
 * starts. SelectionIndicatorController holds the selection anchors and touch state, and
 * dispatchDraw reads them after the children draw to paint two selection handles and a circular
 * glass view of the list. showRelatedInfo fills the related-info panel on demand with Compose
 * content fed by a StateFlow.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Canvas
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.ConstraintLayoutComponent
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.wehear.combo.view.EmptyView
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.qmuiteam.qmui.kotlin.dip
import kotlinx.coroutines.flow.StateFlow
import layout.LayoutParamsFactory
import util.AttrResolver
import album.download.SelectionIndicatorController
import skin.SkinUtils
import app.topbar.TopBarScrollUtils
import topbar.setupNoTopBarOffset
import app.album.track.TrackWithUsers
import app.album2.RelatedInfoSection
import app.album2.FastScrollDecoration
import app.album2.TrackSttViewHolder
import com.qmuiteam.qmui.kotlin.skin

/**
 * compact picks the header: true adds the handle and mTopView, false adds topBar and binds its
 * scroll behavior to the list; AlbumBaseInfoTopView receives the inverse of compact.
 * onScrollCallback goes only to the SelectionIndicatorController.
 */
class TrackSttRootLayout(context: Context,
                         compact:Boolean,
                         onScrollCallback:() -> Unit):ConstraintLayoutComponent(context) {
    /**
     * Added only when compact is false, and then it is the view every content panel is constrained
     * below.
     */
    val topBar: QMUITopBarLayout
    val bottomInteractionPanel: ComposeView
    val layoutManager: MatchParentLinearLayoutManager
    val scrollbar: FastScrollDecoration
    val recyclerView: RecyclerView
    val relatedInfoView: QMUIConstraintLayout
    val albumBaseInfoTopView: AlbumBaseInfoTopView
    /**
     * Holds the anchors, touch point, indicators and glass geometry that dispatchDraw reads on
     * every frame.
     */
    val sttSelection: SelectionIndicatorController
    val emptyView: EmptyView
    val memberLimitLayout: TrackSttMemberLimitLayout
    val commentListLayout: TrackCommentListLayout
    /**
     * Added only when compact is true, directly below the handle.
     */
    val mTopView: QMUIConstraintLayout

    init {
        topBar = QMUITopBarLayout(context).apply {
            id = R.id.album_stt_top_info_view_id
            fitsSystemWindows = true
        }
        bottomInteractionPanel = ComposeView(context).apply {
            id = View.generateViewId()
        }
        // Compact-mode header: a container tinted with the page background holding a 36x5dp bar
        // with 10dp corners, 5dp of space above it and 10dp below.
        val handle = QMUIConstraintLayout(context).apply {
            id = View.generateViewId()
            QMUIConstraintLayout(context).apply {
                setRadius(dip(10))
                skin { background(R.attr.wh_skin_support_color_00_with_alpha_15) }
            }.also {
                addView(it, ConstraintLayout.LayoutParams(dip(36), dip(5)).apply {
                    q_2.c(this)
                    setMargins(0, dip(5), 0, dip(10))
                })
            }
        }
        handle.skin { background(R.attr.wh_skin_support_color_bg_03) }
        layoutManager = MatchParentLinearLayoutManager(context)
        // Colors come from skin attributes; the decoration is bound to recyclerView further down,
        // once the list exists.
        scrollbar = FastScrollDecoration(0, 0, 0).also {
            it.thumbResId = R.attr.wh_skin_support_scrollbar
            it.indicatorResId = R.attr.wh_skin_support_scrollbar_anchor_top
            it.endCapResId = R.attr.wh_skin_support_scrollbar_anchor_bottom
            it.recyclerView?.let { attached -> SkinUtils.refreshItemDecoration(attached, it) }
            it.invalidateView()
        }
        // With no item animator, adapter changes show without animation; clipToPadding false lets
        // items draw into the padding area.
        recyclerView = RecyclerView(context).apply {
            id = R.id.album_stt_recycler_view_id
            itemAnimator = null
            layoutManager = this@TrackSttRootLayout.layoutManager
            skin { background(R.attr.wh_skin_support_color_bg_03) }
            clipToPadding = false
            setupNoTopBarOffset()
        }
        relatedInfoView = QMUIConstraintLayout(context).apply {
            id = View.generateViewId()
            visibility = View.GONE
            isClickable = true
            skin { background(R.attr.wh_skin_support_color_bg_03) }
        }
        albumBaseInfoTopView = AlbumBaseInfoTopView(context, !compact)
        // Created after recyclerView because it takes that instance; dispatchDraw later finds view
        // holders through selection.recyclerView.
        sttSelection = SelectionIndicatorController(this@TrackSttRootLayout, recyclerView, onScrollCallback)
        emptyView = EmptyView(context).apply {
            id = View.generateViewId()
            isClickable = true
            skin { background(R.attr.wh_skin_support_color_bg_03) }
        }

        memberLimitLayout = TrackSttMemberLimitLayout(context).apply {
            id = View.generateViewId()
        }
        commentListLayout = TrackCommentListLayout(context).apply {
            id = View.generateViewId()
        }

        // Compact-mode header under the handle, with 36dp side padding and only a bottom divider
        // of thickness 1 in the separator color resolved from the current skin theme.
        mTopView = QMUIConstraintLayout(context).apply {
            id = R.id.album_stt_top_info_view_id
            setPadding(dip(36), 0, dip(36), 0)
            onlyShowBottomDivider(
                0,
                0,
                1,
                AttrResolver.getAttrColor(
                    SkinUtils.getSkinTheme(this),
                    R.attr.combo_skin_support_bottom_bar_separator_color
                )
            )
            skin {
                background(R.attr.wh_skin_support_color_bg_03)
            }
        }

        clipChildren = false
        // The decoration needs the list reference, is added as a decoration to paint its thumb,
        // and its touch listener is registered so touches on the thumb reach it before the list
        // handles them.
        scrollbar.recyclerView = recyclerView
        recyclerView.addItemDecoration(scrollbar)
        recyclerView.addOnItemTouchListener(scrollbar.touchListener)
        skin { background(R.attr.wh_skin_support_color_bg_03) }
        // Every panel below hangs from this id, so in compact mode content starts under the handle
        // and otherwise under the top bar.
        val topViewId = if (compact) {handle.id} else {topBar.id}
        // Unlike the other panels, its bottom is tied to the bottom panel's bottom edge; with the
        // 56dp panel and a 120dp margin, it ends 64dp above the panel's top.
        commentListLayout.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = topViewId
                bottomToBottom = bottomInteractionPanel.id
                bottomMargin = dip(120)
            }
        }.also {
            addView(it)
        }

        // Height 0 fills the whole space between the header and the bottom panel.
        recyclerView.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.d(this)
                topToBottom = topViewId
                bottomToTop = bottomInteractionPanel.id
            }
        }.also {
            addView(it)
        }

        // Same vertical anchors as the list, but it wraps its height and keeps 120dp above the
        // bottom panel's top.
        memberLimitLayout.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = topViewId
                bottomToTop = bottomInteractionPanel.id
                bottomMargin = dip(120)
            }
        }.also {
            addView(it)
        }
        // Added after the list, so it draws above it; with isClickable set, touches on it do not
        // fall through to the list while it is shown.
        emptyView.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.d(this)
                topToBottom = topViewId
                bottomToTop = bottomInteractionPanel.id
            }
        }.also {
            addView(it)
        }
        // Added after the empty view, so it draws above both it and the list in the same region.
        relatedInfoView.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.d(this)
                topToBottom = topViewId
                bottomToTop = bottomInteractionPanel.id
            }
        }.also { relatedInfoView ->
            addView(relatedInfoView)
        }
        // Fixed at 56dp and pinned to the parent bottom (id 0 is the parent); every other panel is
        // constrained against its id.
        bottomInteractionPanel.apply {
            layoutParams = ConstraintLayout.LayoutParams(0, dip(56)).apply {
                q_2.d(this)
                bottomToBottom = 0
            }
        }.also {
            addView(it)
        }

        // Only the chosen header is added, matching the id picked for topViewId above.
        if(compact) {
            addView(handle, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToTop = 0
                q_2.d(this)
            })
            mTopView.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    q_2.d(this)
                    topToBottom = handle.id
                }
            }.also {
                addView(it)
            }
        }else {
            addView(topBar, LayoutParamsFactory.constraintParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToTop = 0
            })
        }

        recyclerView.addOnScrollListener(ScrollListener())
        // The scroll binding is wired only when the top bar is actually in the layout.
        if(!compact) {
            TopBarScrollUtils.bindRecyclerView(recyclerView, topBar, true, false, false)
        }
    }

    /**
     * Paints after the children so the handles and glass sit above the list; nothing is drawn
     * unless both anchorTop and anchorBottom differ from -1.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val selection = sttSelection
        if (selection.anchorTop != -1 && selection.anchorBottom != -1) {
            // start handle sits above-left of the first selected character
            val startHolder = selection.recyclerView.findViewHolderForAdapterPosition(selection.anchorLeft) as? TrackSttViewHolder
            // anchorLeft serves as the adapter position of the first selected item; if no holder
            // is bound for it, no start handle is drawn.
            if (startHolder != null) {
                val startModel = startHolder.paragraph?.model
                val startChar = if (startModel != null) {
                    // anchorTop minus the paragraph's start gives the node offset inside that
                    // paragraph, e.g. anchorTop 130 with start 100 looks up node 30.
                    startModel.findNode(selection.anchorTop - startHolder.paragraph!!.start)
                } else {
                    null
                }
                if (startChar != null) {
                    // Coordinates are in this layout: list offset plus item offset plus text
                    // padding plus the character box. Subtracting the indicator height puts its
                    // bottom on the character's bottom. For example, list top 200, item top 50,
                    // padding 16, char y 10 and height 40, with an indicator 60 high, give y =
                    // 256.
                    val y = selection.recyclerView.top + startHolder.itemView.top +
                        startHolder.sttView.contentPaddingVer + startChar.y + startChar.height -
                        selection.leftIndicator.intrinsicHeight
                    // Subtracting the indicator width, less margin, places it so it ends near the
                    // character's left edge.
                    val x = selection.recyclerView.left + startHolder.itemView.left +
                        startHolder.sttView.contentPaddingHor + startChar.x -
                        selection.leftIndicator.intrinsicWidth + selection.margin
                    canvas.save()
                    canvas.translate(x.toFloat(), y.toFloat())
                    // Skipped once the handle's top is at or above the list top, so it does not
                    // paint over the header; save and restore still run.
                    if (y > selection.recyclerView.top) {
                        selection.leftIndicator.draw(canvas)
                    }
                    canvas.restore()
                }
            }

            // end handle sits right of the last selected character
            val endHolder = selection.recyclerView.findViewHolderForAdapterPosition(selection.anchorRight) as? TrackSttViewHolder
            if (endHolder != null) {
                val endModel = endHolder.paragraph?.model
                val endChar = if (endModel != null) {
                    // anchorBottom is mapped into the last paragraph the same way anchorTop is for
                    // the first one.
                    endModel.findNode(selection.anchorBottom - endHolder.paragraph!!.start)
                } else {
                    null
                }
                if (endChar != null) {
                    // The end handle hangs from the character's top and starts at its right edge
                    // plus trailing, pulled back by margin.
                    val y = selection.recyclerView.top + endHolder.itemView.top +
                        endHolder.sttView.contentPaddingVer + endChar.y
                    val x = selection.recyclerView.left + endHolder.itemView.left +
                        endHolder.sttView.contentPaddingHor + endChar.x + endChar.width +
                        endChar.trailing - selection.margin
                    canvas.save()
                    canvas.translate(x.toFloat(), y.toFloat())
                    // Drawn only while its top is at or above the list's bottom edge.
                    if (y <= selection.recyclerView.bottom) {
                        selection.rightIndicator.draw(canvas)
                    }
                    canvas.restore()
                }
            }

            // magnifier while a handle is being dragged
            if (selection.scrolling) {
                val state = selection.anchorPos
                // Only anchorPos values 2 and 3 show the glass.
                if (state == 2 || state == 3) {
                    val touchY = selection.touchPoint.y.toInt()
                    // below is true when the touch y is past list top plus the circle's diameter
                    // plus glassInset; the glass is then centered above the finger, otherwise
                    // under it.
                    val below = touchY > selection.recyclerView.top + selection.circleRadius * 2 + selection.glassInset
                    // centerX is kept within [left + r, right - r] so the whole circle stays over
                    // the list; with left 0, right 1080 and r 100, a touch at x 50 becomes 100.
                    var centerX = selection.recyclerView.left + selection.touchPoint.x.toInt()
                    val minCenterX = selection.recyclerView.left + selection.circleRadius
                    if (centerX < minCenterX) {
                        centerX = minCenterX
                    }
                    val maxCenterX = selection.recyclerView.right - selection.circleRadius
                    if (centerX > maxCenterX) {
                        centerX = maxCenterX
                    }
                    var centerY = if (below) {
                        selection.recyclerView.top + selection.touchPoint.y.toInt() -
                            selection.glassInset - selection.circleRadius
                    } else {
                        selection.recyclerView.top + selection.touchPoint.y.toInt() +
                            selection.glassInset + selection.circleRadius
                    }
                    // The same clamp keeps the circle inside the list's top and bottom edges.
                    val minCenterY = selection.recyclerView.top + selection.circleRadius
                    if (centerY < minCenterY) {
                        centerY = minCenterY
                    }
                    val maxCenterY = selection.recyclerView.bottom - selection.circleRadius
                    if (centerY > maxCenterY) {
                        centerY = maxCenterY
                    }
                    canvas.save()
                    canvas.translate(
                        (centerX - selection.circleRadius).toFloat(),
                        (centerY - selection.circleRadius).toFloat()
                    )
                    // The clip is applied after the translate, so circlePath is read relative to
                    // the glass's top-left corner.
                    canvas.clipPath(selection.circlePath)
                    // contentX shifts the list so the point at centerX lands under the circle's
                    // center. It is clamped to [2r - width, 0] so no area past the list's side
                    // edges shows; with r 100, width 1080 and centerX 980 it is -880, exactly that
                    // lower bound.
                    var contentX = selection.circleRadius - centerX
                    val minContentX = selection.circleRadius * 2 - selection.recyclerView.width
                    if (contentX < minContentX) {
                        contentX = minContentX
                    }
                    if (contentX > 0) {
                        contentX = 0
                    }
                    // Example for below: top 200, r 100, inset 20, touch y 600 gives centerY 680
                    // and contentY 200 + (-680 - 20) = -500, then clamped to [2r - height, 0] like
                    // contentX.
                    var contentY = if (below) {
                        selection.recyclerView.top + (-centerY - selection.glassInset)
                    } else {
                        selection.recyclerView.top + (selection.circleRadius * 2 - centerY + selection.glassInset)
                    }
                    val minContentY = selection.circleRadius * 2 - selection.recyclerView.height
                    if (contentY < minContentY) {
                        contentY = minContentY
                    }
                    if (contentY > 0) {
                        contentY = 0
                    }
                    canvas.translate(contentX.toFloat(), contentY.toFloat())
                    // The list draws itself into the shifted, clipped canvas at normal scale,
                    // giving a circular copy of the content near the touch.
                    selection.recyclerView.draw(canvas)
                    canvas.restore()
                    // The glass drawable gets its own save without the clip, at the same top-left
                    // as the circle, so its frame is not cut off.
                    canvas.save()
                    canvas.translate(
                        (centerX - selection.circleRadius).toFloat(),
                        (centerY - selection.circleRadius).toFloat()
                    )
                    selection.glassDrawable.draw(canvas)
                    canvas.restore()
                }
            }
        }
    }

    /**
     * Each call appends a new ComposeView to relatedInfoView and makes the panel visible; it
     * touches views, so it belongs on the main thread. The composable collects listenInfoFlow, so
     * RelatedInfoSection recomposes with each new value while the other arguments stay as passed.
     */
    fun showRelatedInfo(info:AlbumRelatedInfo?,
                        album:AlbumVO?,
                        trackVO: TrackWithUsers?,
                        listenInfoFlow: StateFlow<TrackListenInfo?>,
                        showHeader:Boolean,
                        onScrollCallback: () -> Unit) {
        relatedInfoView.addView(ComposeView(context).apply {
            setContent {
                val listenInfo = listenInfoFlow.collectAsState()
                RelatedInfoSection(info, album, trackVO, listenInfo.value, showHeader, false, onScrollCallback)
            }
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.c(this)
            constrainedWidth = true
        })
        relatedInfoView.visibility = View.VISIBLE
    }

    private class ScrollListener: RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
        }
    }
}
