/*
 * Builds the album header screen in code. A square cover sits at the top left. The album name,
 * author line, listen count and a wrapping row of tags sit to its right. An intro block sits below
 * whichever of the cover or the tags ends lower. A spread row of five menu items rests above a
 * horizontal guideline at 63% of the height. All children and constraints are wired once in init.
 * onMeasure resizes the cover from the measured width before ConstraintLayout solves the
 * constraints. onDraw paints a translucent dark band from the guideline down while hasPlayerPart
 * is true. Skin dispatch is routed to the cover through intercept, and the title shrinks itself
 * through AutoShrinkListener.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Space

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.ConstraintLayoutComponent
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize
import app.theme.withAlpha

import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.alignParentLeftTop
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.qqface.QMUIQQFaceView.QQFaceViewListener
import com.qmuiteam.qmui.skin.IQMUISkinDispatchInterceptor
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIResHelper

import kotlin.ranges.coerceAtMost

/**
 * Open and exposing protected guidelines, anchors and barriers, so subclasses can constrain extra
 * views against them.
 */
open class BasicPlayLayout(context: Context) : ConstraintLayoutComponent(context), IQMUISkinDispatchInterceptor {

    /**
     * Upper bound in pixels for the cover's side; onMeasure uses the smaller of this and 37.3% of
     * the measured width.
     */
    private val maxCoverSize = dip(180)

    // common
    protected val leftLine = Guideline(context).apply {
        id = View.generateViewId()
    }

    protected val rightLine = Guideline(context).apply {
        id = View.generateViewId()
    }

    /**
     * Spacer whose position, together with leftLine, decides where leftBarrier ends up.
     */
    protected val leftMaxAnchor = Space(context).apply {
        id = View.generateViewId()
    }

    protected val rightMaxAnchor = Space(context).apply {
        id = View.generateViewId()
    }

    /**
     * RIGHT barrier: it follows whichever of leftMaxAnchor and leftLine lies further right, so
     * anything constrained to it starts right of both.
     */
    protected val leftBarrier = Barrier(context).apply {
        id = View.generateViewId()
        referencedIds = intArrayOf(leftMaxAnchor.id, leftLine.id)
        type = Barrier.RIGHT
    }

    /**
     * LEFT barrier: it follows whichever of rightMaxAnchor and rightLine lies further left, giving
     * a right bound that respects both.
     */
    protected val rightBarrier = Barrier(context).apply {
        id = View.generateViewId()
        referencedIds = intArrayOf(rightMaxAnchor.id, rightLine.id)
        type = Barrier.LEFT
    }

    // player info part
    var hasPlayerPart = true

    // cover view
    val coverView = BasicCoverView(context, IconSize.Size220).apply {
        // The transition name marks the cover for shared-element transitions; its width and height
        // are overwritten in every onMeasure, so the size here is not final.
        transitionName = "cover"
        id = View.generateViewId()
    }

    // album name
    val albumNameTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        textSize = sp(22)
        gravity = Gravity.LEFT
        setIncludeFontPadding(false)
        setTypeface(FontRepo.sourceHanSerifBoldTypeface ?: Typeface.DEFAULT_BOLD)
        setTextColor(-1)
        // The title starts at 22sp; this listener drops it to 18sp once it wraps to three or more
        // lines.
        setListener(AutoShrinkListener(this))
    }

    // author info
    val authorInfoTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(-0x1)
    }

    val listenCntTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        textSize = sp(11)
        setTextColor((-0x1).withAlpha(0.5f))
    }

    // tag container
    val tagContainer = QMUIFloatLayout(context).apply {
        id = View.generateViewId()
        // Tags flow onto new rows when the width runs out, spaced 6dp both ways; their order is
        // the addView order in init.
        setChildHorizontalSpacing(dip(6))
        setChildVerticalSpacing(dip(6))
    }

    val liveTagView = LivingTagViewWithArrow(context).apply {
        id = View.generateViewId()
        // Starts GONE, so it takes no space in the tag flow until something makes it visible.
        visibility = View.GONE
    }

    // 下架专辑 tag
    val offTagView = TypeTagView(context).apply {
        id = View.generateViewId()
        text = "该专辑已下架"
    }

    val typeTagView = TypeTagView(context).apply {
        id = View.generateViewId()
        text = "有声书"
    }

    val albumAuthorTagView = TypeTagView(context).apply {
        id = View.generateViewId()
        text = "真人主播"
    }

    val updateTime = TypeTagView(context).apply {
        id = View.generateViewId()
    }

    /**
     * 简介上边 barrier
     */
    val topBarrier = Barrier(context).apply {
        id = View.generateViewId()
        // Tracks the lower of the cover's bottom and the tag rows' bottom, so a tall tag area
        // pushes the intro block down instead of overlapping it.
        referencedIds = intArrayOf(coverView.id, tagContainer.id)
        // With allowsGoneWidget true, a GONE cover or tag container still takes part in placing
        // the barrier rather than being skipped.
        allowsGoneWidget = true
        type = Barrier.BOTTOM
    }

    val introTitleTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        textSize = sp(15)
        setSingleLine(true)
        setTypeface(Typeface.DEFAULT_BOLD)
        setEllipsize(TextUtils.TruncateAt.END)

        setTextColor((-0x1).withAlpha(0.75f))
    }
    val introContentTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        textSize = sp(14)
        // The intro is capped at four lines with a trailing ellipsis; constrainedHeight in
        // infoContainer can limit it further when the space is shorter.
        maxLine = 4
        lineSpace = dip(5)
        setEllipsize(TextUtils.TruncateAt.END)
        setTextColor((-0x1).withAlpha(0.5f))
    }

    val infoContainer = ConstraintLayout(context).apply container@{
        id = View.generateViewId()

        setPadding(0, dip(12), 0, dip(10))

        // Title and content form a packed vertical chain, so the pair stays together and is
        // centred vertically inside the container instead of spreading apart.
        addView(
            introTitleTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent)
                .apply {
                    alignParentHor()
                    this.topToTop = constraintParentId
                    this.bottomToTop = introContentTv.id
                    this.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }
        )

        addView(
            introContentTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent)
                .apply {
                    alignParentHor()
                    this.topToBottom = introTitleTv.id
                    this.bottomToBottom = constraintParentId
                    this.topMargin = dip(10)
                    // Makes the wrap-content height obey its constraints, so a long intro cannot
                    // grow past the container's bottom edge and padding.
                    this.constrainedHeight = true
                }
        )
    }

    val menuContainer = ConstraintLayout(context).apply {
        id = View.generateViewId()
    }

    val subscribeMenuItem = TrackMenuItemView(context).apply {
        id = View.generateViewId()
        iv.setImageResource(R.drawable.album_detail_subscribe)
        tv.text = "订阅"
    }

    val menuMenuItem = TrackMenuItemView(context).apply {
        id = View.generateViewId()
        iv.setImageResource(R.drawable.album_detail_menu)
        tv.text = "目录"
    }

    val voiceMenuItem = TrackMenuItemView(context).apply {
        id = View.generateViewId()
        iv.setImageResource(R.drawable.album_detail_voice)
        tv.text = "换声音"
    }

    val downloadMenuItem = TrackMenuItemView(context).apply {
        id = View.generateViewId()
        iv.setImageResource(R.drawable.album_detail_download)
        tv.text = "下载"
    }

    val readerMenuItem = TrackMenuItemView(context).apply {
        id = View.generateViewId()
        iv.setImageResource(R.drawable.player_page_book_reading)
        tv.text = "电子书"
    }

    /**
     * Page margin used on the cover's left side and on the right side of the text column and intro
     * block.
     */
    val paddingHor = dimen(R.dimen.wh_page_margin_start_end)

    /**
     * Horizontal guideline that init places at 63% of this layout's height; the menu row sits
     * above it, and onDraw shades from it to the bottom.
     */
    val guideline = Guideline(context).apply {
        id = View.generateViewId()
    }

    init {
        // A ViewGroup skips onDraw unless willNotDraw is cleared, and the shadow band depends on
        // onDraw running.
        fitsSystemWindows = true
        setWillNotDraw(false)

        addView(
            coverView, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                // The top offset is 20dp plus a dimension read from a theme attribute.
                topMargin = dip(20) + QMUIResHelper.getAttrDimen(context, 2130969526)
                leftMargin = paddingHor
                alignParentLeftTop()
            }
        )

        // The tags appear in this order: type, author type, update time, off-shelf, live.
        tagContainer.apply {
            addView(typeTagView, ViewGroup.LayoutParams(wrapContent, wrapContent))
            addView(albumAuthorTagView, ViewGroup.LayoutParams(wrapContent, wrapContent))
            addView(updateTime, ViewGroup.LayoutParams(wrapContent, wrapContent))
            addView(offTagView, ViewGroup.LayoutParams(wrapContent, wrapContent))
            addView(liveTagView, ViewGroup.LayoutParams(wrapContent, wrapContent))
        }

        // The title column starts 16dp right of the cover, aligns with its top and stretches to
        // the right page margin; the author, listen-count and tag views below reuse its left edge.
        addView(
            albumNameTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent).apply {
                this.topToTop = coverView.id
                this.leftToRight = coverView.id
                this.rightToRight = constraintParentId
                this.leftMargin = dip(16)
                this.rightMargin = paddingHor
                this.topMargin = dip(1)
            }
        )

        addView(
            authorInfoTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent).apply {
                this.leftToLeft = albumNameTv.id
                this.topToBottom = albumNameTv.id
                this.rightToRight = constraintParentId
                this.topMargin = dip(6)
                this.rightMargin = paddingHor
            }
        )

        addView(
            listenCntTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent).apply {
                this.leftToLeft = albumNameTv.id
                this.topToBottom = authorInfoTv.id
                this.rightToRight = constraintParentId
                this.topMargin = dip(6)
                this.rightMargin = paddingHor
            }
        )

        addView(
            tagContainer, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent).apply {
                this.leftToLeft = albumNameTv.id
                this.rightToRight = constraintParentId
                this.topToBottom = listenCntTv.id
                this.topMargin = dip(10)
            }
        )

        // Added without layout params; its position comes only from the referenced ids set where
        // it is declared.
        addView(topBarrier)

        // MATCH_CONSTRAINT on both axes between topBarrier and menuContainer lets this block take
        // whatever height the wrap-content menu row leaves. The two views link to each other and
        // form a vertical chain, and the weight of 1 goes to this block, the only stretchable
        // member.
        addView(
            infoContainer, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                alignParentHor()
                this.topToBottom = topBarrier.id
                this.bottomToTop = menuContainer.id
                this.verticalWeight = 1f
                this.rightMargin = paddingHor
                this.leftMargin = paddingHor
            }
        )

        // Keeps its own height (wrap content) and rests 15dp above the 63% guideline.
        addView(
            menuContainer, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent).apply {
                alignParentHor()
                this.topToBottom = infoContainer.id
                this.bottomToTop = guideline.id
                this.bottomMargin = dip(15)
            }
        )

        // Five 67dp items in a spread horizontal chain. The leftToRight and rightToLeft links, not
        // the addView order, make them read subscribe, reader, voice, download, menu from left to
        // right.
        menuContainer.apply {
            addView(
                subscribeMenuItem,
                LayoutParams(dip(67), wrapContent).apply {
                    alignParentVer()
                    this.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                    this.leftToLeft = constraintParentId
                    this.rightToLeft = readerMenuItem.id
                }
            )

            addView(
                readerMenuItem,
                LayoutParams(dip(67), wrapContent).apply {
                    alignParentVer()
                    this.leftToRight = subscribeMenuItem.id
                    this.rightToLeft = voiceMenuItem.id
                }
            )

            addView(
                voiceMenuItem,
                LayoutParams(dip(67), wrapContent).apply {
                    alignParentVer()
                    this.leftToRight = readerMenuItem.id
                    this.rightToLeft = downloadMenuItem.id
                }
            )

            addView(
                downloadMenuItem,
                LayoutParams(dip(67), wrapContent).apply {
                    alignParentVer()
                    this.leftToRight = voiceMenuItem.id
                    this.rightToLeft = menuMenuItem.id
                }
            )

            addView(
                menuMenuItem,
                LayoutParams(dip(67), wrapContent).apply {
                    alignParentVer()
                    this.leftToRight = downloadMenuItem.id
                    this.rightToRight = constraintParentId
                }
            )
        }

        addView(
            guideline,
            LayoutParams(wrapContent, wrapContent).apply {
                // With a 2000 px tall layout, 0.63f puts the line at y = 1260.
                guidePercent = 0.63f
                orientation = LayoutParams.HORIZONTAL
            }
        )

        addView(
            leftLine,
            LayoutParams(wrapContent, wrapContent).apply {
                orientation = LayoutParams.VERTICAL
                // PARENT_ID is 0, so the line sits 0 px from the left edge; guideEnd on rightLine
                // does the same from the right.
                guideBegin = LayoutParams.PARENT_ID
            }
        )

        addView(
            rightLine,
            LayoutParams(wrapContent, wrapContent).apply {
                orientation = LayoutParams.VERTICAL
                guideEnd = LayoutParams.PARENT_ID
            }
        )

        // Added last, after both guidelines they reference are in the layout.
        addView(leftBarrier)
        addView(rightBarrier)
    }

    /**
     * Opaque black scaled to 20% alpha, used for the band below the guideline.
     */
    private val shadowPaint = Paint().apply {
        style = Paint.Style.FILL
        color = (-0x1000000).withAlpha(0.2f)
    }

    /**
     * A ViewGroup draws its own content before its children, so the band lies beneath the menu row
     * and any other views below the guideline.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!hasPlayerPart) {
            return
        }
        // The band runs from the guideline's y position to the bottom, across the full width;
        // guideline.top only holds a real value after a layout pass.
        canvas.drawRect(0f, guideline.top.toFloat(), width.toFloat(), height.toFloat(), shadowPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the spec size whatever the measure mode is.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // square cover sized from the available width, capped at maxCoverSize
        val coverWidth = maxCoverSize.coerceAtMost((width * 0.373f).toInt())
        coverView.layoutParams.width = coverWidth
        coverView.layoutParams.height = coverWidth
        // Runs after the cover params change, so the solver measures the new cover size in this
        // same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Dispatches the skin to coverView and returns true to QMUISkinManager, reporting the dispatch
     * as intercepted by this layout.
     */
    override fun intercept(skinId: Int, theme: Resources.Theme): Boolean {
        QMUISkinManager.defaultInstance(context).dispatch(coverView, skinId)
        return true
    }

    // shrinks the text once it wraps to three or more lines
    internal class AutoShrinkListener(val view: QMUIQQFaceView) : QQFaceViewListener {
        /**
         * Example: a 22sp title that wraps to 3 lines drops to 18sp. After that, textSize > sp(18)
         * is false, so later recounts leave the size alone and cannot loop.
         */
        override fun onCalculateLinesChange(lineCount: Int) {
            if (lineCount >= 3 && view.textSize > view.sp(18)) {
                view.textSize = view.sp(18)
                // The layout request is posted so that it runs after the pass that reported the
                // new line count.
                view.post {
                    view.requestLayout()
                }
            }
        }

        override fun onMoreTextClick() {}

    }
}
