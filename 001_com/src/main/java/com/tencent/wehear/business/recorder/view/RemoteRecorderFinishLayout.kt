/*
 * Builds the screen shown after a remote recording ends. A continuous nested scroll holds a header
 * in its top area and a grid of members in its bottom area, with an optional subscribe button
 * pinned below it. The header shows the finish icon, the titles and two stat blocks, and the stat
 * blocks and the button start hidden. The background is painted in dispatchDraw: once blurHash is
 * set, the hash is decoded on a background dispatcher into a bitmap the size of the view, faded
 * in, and covered by the skin background color at 90% alpha. Skin changes arrive through handle
 * and update that color.
 */
package com.tencent.wehear.business.recorder.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.subscribe.ListItemAnimator

import util.AttrResolver

import app.blurhash.BlurHashDecoder

import androidx.collection.SimpleArrayMap

import app.theme.withAlpha

import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.ContinuousScrollLayoutComponent
import com.tencent.wehear.module.font.FontRepo

import dimen.DimenUtils

import extension.applyDefaultStyle
import com.qmuiteam.qmui.kotlin.skin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import layout.LayoutParamsFactory

import app.recorder.ui.FinishLayoutAnimListener
import app.recorder.ui.MemberAdapter

import of.AppScope

import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import skin.SkinUtils

import app.topbar.ContinuousScrollTopBarListener
import app.topbar.TopBarScrollUtils.applyAlpha
import app.topbar.TopBarScrollUtils.bindSkin

class RemoteRecorderFinishLayout(context: Context) : ContinuousScrollLayoutComponent(context), SkinAware {
    val finishIv = QMUIRadiusImageView2(context).apply {
        id = View.generateViewId()
        radius = -1
        setImageResource(R.drawable.icon_recorder_start)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        skin(block = SkinFinishIconColorSetter)
    }

    val finishTv = AppCompatTextView(context).apply {
        id = View.generateViewId()
        text = "节目录制已完成"
        textSize = 22f
        typeface = FontRepo.getSourceHanSerifBoldTypeface()
        gravity = Gravity.CENTER
        includeFontPadding = false
        skin(block = SkinTextColor00Setter)
    }

    val albumTitleTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        textSize = 16f
        // Middle ellipsizing on a single line keeps both the start and the end of a long album
        // title visible.
        ellipsize = TextUtils.TruncateAt.MIDDLE
        setSingleLine(true)
        gravity = Gravity.CENTER
        skin(block = SkinTextColor06Setter)
    }

    /**
     * Declared before speakerLayout because that view's initializer reads it as the adapter, and
     * both its span lookup and its decoration read itemCount; placed later, it would still be null
     * while speakerLayout is built.
     */
    val memberAdapter = MemberAdapter()

    val speakerLayout = QMUIContinuousNestedBottomRecyclerView(context).apply {
        id = View.generateViewId()
        itemAnimator = ListItemAnimator()
        // The 8-span grid lets every item take about two spans of width while the whole group
        // stays centered; span sizes and insets are both chosen from the total item count, not
        // from the item itself.
        val manager = GridLayoutManager(context, 8).also { gridManager ->
            gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The count of 4 or more is checked first, so 4, 5 or more items all take 2
                    // spans, 4 per row; with 3 items, positions 0, 1 and 2 get spans 3, 2 and 3,
                    // filling exactly 8.
                    return when {
                        memberAdapter.itemCount >= 4 -> 2
                        memberAdapter.itemCount == 1 -> 8
                        memberAdapter.itemCount == 2 -> 4
                        else -> {
                            when (position) {
                                1 -> {
                                    2
                                }

                                else -> {
                                    3
                                }
                            }
                        }
                    }
                }
            }
        }
        layoutManager = manager

        adapter = memberAdapter
        addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    // Every case adds a 12dp bottom gap; the side insets shrink wide cells back to
                    // about two spans. With no items nothing is laid out, so no case is needed.
                    when {
                        memberAdapter.itemCount >= 4 -> {
                            outRect.set(0, 0, 0, DimenUtils.dp(this@apply, 12))
                        }

                        memberAdapter.itemCount == 1 -> {
                            // One item spans all 8 columns, so a 3-span inset on each side leaves
                            // it 2 spans wide and centered; for example, an 800px width gives 800
                            // / 8 * 3 = 300px per side.
                            val singleDecorationSide = manager.width / manager.spanCount * 3
                            outRect.set(
                                singleDecorationSide,
                                0,
                                singleDecorationSide,
                                DimenUtils.dp(this@apply, 12)
                            )
                        }

                        // Two 4-span items: the left one (span index 0) gets a 2-span inset on its
                        // left and the right one gets it on its right, so both sit 2 spans wide
                        // next to the center.
                        memberAdapter.itemCount == 2 -> {
                            val index = parent.getChildAdapterPosition(view)
                            val spanSizeLookUp = manager.spanSizeLookup
                            if (spanSizeLookUp.getSpanIndex(index, manager.spanCount) == 0) {
                                val singleDecorationSide = manager.width / manager.spanCount
                                outRect.set(singleDecorationSide * 2, 0, 0, DimenUtils.dp(this@apply, 12))
                            } else {
                                val singleDecorationSide = manager.width / manager.spanCount
                                outRect.set(0, 0, singleDecorationSide * 2, DimenUtils.dp(this@apply, 12))
                            }
                        }

                        // Three items sit at span indices 0, 3 and 5, as given by the lookup
                        // above; insetting the outer two by one span on their outer side leaves
                        // each of them 2 spans wide, matching the middle item.
                        memberAdapter.itemCount == 3 -> {
                            val singleDecorationSide = manager.width / manager.spanCount
                            when (manager.spanSizeLookup.getSpanIndex(parent.getChildAdapterPosition(view), manager.spanCount)) {
                                0 -> {
                                    outRect.set(singleDecorationSide, 0, 0, DimenUtils.dp(this@apply, 12))
                                }

                                5 -> {
                                    outRect.set(0, 0, singleDecorationSide, DimenUtils.dp(this@apply, 12))
                                }

                                else -> {
                                    outRect.set(0, 0, 0, DimenUtils.dp(this@apply, 12))
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Stays GONE until the caller has a recording duration to show.
     */
    val recordTimeLayout = ImportantInfoLayout(context).apply {
        id = View.generateViewId()
        infoTv.text = "录制时长"
        visibility = View.GONE
    }

    val audienceCountLayout = ImportantInfoLayout(context).apply {
        id = View.generateViewId()
        infoTv.text = "围观人数"
        visibility = View.GONE
    }

    /**
     * INVISIBLE rather than GONE, so it keeps its 36dp of height and still anchors the two stat
     * blocks that are centered on it vertically.
     */
    val divider = View(context).apply {
        visibility = View.INVISIBLE
        id = View.generateViewId()
        skin(block = SkinDividerColorSetter)
    }

    /**
     * The 44dp bottom padding separates the header from the member grid below it in the scroll.
     */
    val topLayout = ContinuousNestedTopConstraintLayout(context).apply {
        setPadding(0, 0, 0, DimenUtils.dp(this, 44))
    }

    val subscribeTitleTv = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
        typeface = Typeface.DEFAULT_BOLD
        text = "订阅音频号"
        gravity = Gravity.CENTER
    }

    val subscribeInfoTv = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 11f
        text = "第一时间回听录制内容"
        gravity = Gravity.CENTER
    }

    /**
     * A rounded vertical button with a top-left to bottom-right gradient that fades while pressed;
     * it starts GONE and, once shown, shortens the scroll view through the constraints set in
     * init.
     */
    val subscribeBtn = QMUILinearLayout(context).apply layout@{
        id = View.generateViewId()
        radius = DimenUtils.dp(this, 12)
        background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TL_BR
            colors = intArrayOf(0xFFFF8127.toInt(), 0xFFFF117E.toInt())
        }
        setChangeAlphaWhenPress(true)
        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
        addView(
            subscribeTitleTv,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dp(this@layout, 8)
            }
        )
        addView(
            subscribeInfoTv,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dp(this@layout, 1)
                bottomMargin = DimenUtils.dp(this@layout, 8)
            }
        )
    }

    init {
        topLayout.run {
            // The header is stacked downward from the top: a 40dp icon 48dp from the top, the
            // title 13dp below it, the album title 6dp below that, and the divider 52dp further
            // down.
            val size = DimenUtils.dp(this@RemoteRecorderFinishLayout, 40)
            val tvLp = LayoutParamsFactory.create(size, size).apply {
                topToTop = 0
                topMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 48)
            }
            addView(finishIv, tvLp)

            val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = finishIv.id
                topMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 13)
            }
            addView(finishTv, lp)

            val nameLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = finishTv.id
                topMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 6)
            }
            addView(albumTitleTv, nameLp)

            val dividerLp = ConstraintLayout.LayoutParams(DimenUtils.dp(this@RemoteRecorderFinishLayout, 1), DimenUtils.dp(this@RemoteRecorderFinishLayout, 36)).apply {
                q_2.d(this)
                topToBottom = albumTitleTv.id
                topMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 52)
            }
            addView(divider, dividerLp)

            // A packed horizontal chain keeps the two 136dp stat blocks side by side and centered
            // as a pair; bottomToBottom reuses the divider id, so each block is centered
            // vertically on the divider.
            val recordTimeLp = ConstraintLayout.LayoutParams(DimenUtils.dp(this@RemoteRecorderFinishLayout, 136), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = divider.id
                bottomToBottom = topToTop
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToLeft = audienceCountLayout.id
                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            }
            addView(recordTimeLayout, recordTimeLp)
            val audienceCountLp = ConstraintLayout.LayoutParams(DimenUtils.dp(this@RemoteRecorderFinishLayout, 136), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = divider.id
                bottomToBottom = topToTop
                leftToRight = recordTimeLayout.id
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            addView(audienceCountLayout, audienceCountLp)
        }
        run {
            // The button is pinned 40dp above the parent bottom, with 24dp side margins.
            val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 24)
                rightMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 24)
                bottomMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 40)
            }
            addView(subscribeBtn, lp)

            (scrollView.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToTop = subscribeBtn.id
                bottomMargin = DimenUtils.dp(this@RemoteRecorderFinishLayout, 20)
                goneBottomMargin = 0
            }
        }

        // QMUI replaces any earlier top area and bottom area: the old view is removed, the area's
        // behavior is kept or created, and the new view is added beneath the existing ones.
        scrollView.setTopAreaView(
            topLayout,
            CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        scrollView.setBottomAreaView(
            speakerLayout,
            CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        scrollView.applyDefaultStyle()

        scrollView.background = null
        scrollView.run {
            // The top bar gets a 12dp shadow and is made fully transparent when the scroll starts
            // at the top, so it appears only as the content scrolls.
            val topBar = topBar.apply { bindSkin(this) }
            topBar.shadowElevation = DimenUtils.dp(this, 12)
            if (currentScroll <= 0) {
                applyAlpha(topBar, 0f, true)
            }
            // The previous listener is kept under a view tag and removed before a new one is
            // added, so running this binding again never stacks two listeners on the same scroll
            // layout.
            val oldBindTopBarScrollListener = getTag(R.id.combo_scroll_layout_bind_topbar_listener)
            if (oldBindTopBarScrollListener is QMUIContinuousNestedScrollLayout.OnScrollListener) {
                removeOnScrollListener(oldBindTopBarScrollListener)
            }
            val bindTopBarScrollListener = ContinuousScrollTopBarListener(topBar, true, this)
            setTag(R.id.combo_scroll_layout_bind_topbar_listener, bindTopBarScrollListener)
            addOnScrollListener(bindTopBarScrollListener)
        }
    }

    /**
     * Only a real change clears the decoded bitmap and redraws, which makes dispatchDraw decode
     * the new hash. Setting null leaves the plain background color.
     */
    var blurHash: String? = null
        set(value) {
            if (field != value) {
                field = value
                blurBitmap = null
                invalidate()
            }
        }
    private var blurJob: Job? = null
    private var fadeAnimator: ValueAnimator? = null
    /**
     * Fraction from 0 to 1 of bitmap opacity; it is set to 1 directly when no fade runs, and
     * otherwise changes during the fade.
     */
    var bitmapAlpha = 0f
    /**
     * Resolved once from the current skin theme and refreshed in handle whenever the skin changes.
     */
    private var backgroundColor = AttrResolver.getAttrColor(SkinUtils.getSkinTheme(this), R.attr.wh_skin_support_color_bg_03)
    private var blurBitmap: Bitmap? = null
    private var blurPaint = Paint()

    /**
     * Skin callback: it re-reads the background attribute from the new theme and redraws, so the
     * overlay color follows the skin.
     */
    override fun handle(manager: QMUISkinManager, skinIndex: Int, theme: Resources.Theme, attrMap: SimpleArrayMap<String, Int>?) {
        backgroundColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_bg_03)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Decoding needs real dimensions, so before layout only the children are drawn and no job
        // starts.
        if (width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        // Decode the blur hash off the main thread, then fade the bitmap in.
        if (blurHash != null && (blurBitmap == null || blurBitmap!!.width != width || blurBitmap!!.height != height)) {
            // Only one decode runs at a time; later draws skip it until the job clears blurJob on
            // the main thread.
            if (blurJob == null) {
                blurJob = AppScope.appScope.launch(Dispatchers.Default) {
                    blurBitmap = BlurHashDecoder.decode(blurHash, width, height)
                    withContext(Dispatchers.Main) {
                        blurJob = null
                        // A detached view gets no animation and shows the bitmap at full opacity
                        // right away.
                        if (!isAttachedToWindow) {
                            bitmapAlpha = 1f
                        } else {
                            fadeAnimator = ValueAnimator.ofFloat(0f, 1f)
                            fadeAnimator?.duration = 200L
                            fadeAnimator?.addUpdateListener(
                                FinishLayoutAnimListener(this@RemoteRecorderFinishLayout, 0)
                            )
                            fadeAnimator?.start()
                        }
                    }
                }
            }
        }
        if (blurBitmap != null) {
            // The 0–1 fraction is scaled to the paint's 0–255 alpha; for example, 0.5 gives 127.
            blurPaint.alpha = (bitmapAlpha * 0xFF).toInt()
            canvas.drawBitmap(blurBitmap!!, 0f, 0f, blurPaint)
            // The 90%-alpha background wash over the bitmap lets only a faint tint of the blur
            // show through.
            canvas.drawColor(backgroundColor.withAlpha(0.9f))
        } else {
            canvas.drawColor(backgroundColor)
        }
        // The background is painted first, so the children are drawn on top of it.
        super.dispatchDraw(canvas)
    }

    /**
     * Any fade in progress is stopped and the bitmap is set fully opaque, so after reattaching it
     * is not left partly faded.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (blurBitmap != null) {
            fadeAnimator?.cancel()
            fadeAnimator = null
            bitmapAlpha = 1f
        }
    }
}
