/*
 * Lays out one or two horizontally scrolling rows of item views inside a vertical LinearLayout,
 * with top and bottom padding taken from theme attributes. The constructor wraps each non-empty
 * row in a HorizontalScrollView through createScrollRow and keeps the caller's view and
 * LayoutParams pairs. On each measure, onMeasure asks the width strategy for a single item width
 * based on the longer row. It writes that width into every pair's LayoutParams before the normal
 * LinearLayout measure runs, so both rows share one column width.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import util.AttrResolver
import com.tencent.wehear.R
import kotlin.math.max

class QMUIBottomSheetLayout
    (context: Context,
     widthStrategy: WidthStrategy,
     firstRow: List<Pair<View, LayoutParams>>,
     secondRow: List<Pair<View, LayoutParams>>
) : LinearLayout(context) {
    @JvmField
    var itemWidth = 0
    @JvmField
    val firstRow: List<Pair<View, LayoutParams>>
    @JvmField
    val secondRow: List<Pair<View, LayoutParams>>
    // Size of the longer row, used as the column count so both rows get the same item width.
    @JvmField
    val maxColumnCount: Int
    @JvmField
    val horizontalPadding: Int
    @JvmField
    val widthStrategy: WidthStrategy


    init {
        orientation = VERTICAL
        gravity = Gravity.TOP
        // The default strategy is always used; the passed one is ignored.
        this.widthStrategy = DEFAULT_WIDTH_STRATEGY
        setPadding(
            0,
            AttrResolver.resolveDimenPx(context, R.attr.qmui_bottom_sheet_grid_padding_top),
            0,
            AttrResolver.resolveDimenPx(context, R.attr.qmui_bottom_sheet_grid_padding_bottom)
        )
        this.firstRow =firstRow
        this.secondRow = secondRow
        maxColumnCount = max(firstRow.size, secondRow.size)
        // Must be set before the createScrollRow calls below, which read it for each row's side
        // padding.
        horizontalPadding = AttrResolver.resolveDimenPx(context, R.attr.qmui_bottom_sheet_padding_hor)
        var hasFirstRow: Boolean
        if (firstRow.isNotEmpty()) {
            hasFirstRow = true
            addView(createScrollRow(context, firstRow), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        } else {
            hasFirstRow = false
        }
        if (secondRow.isNotEmpty()) {
            val secondRowView: View = createScrollRow(context, secondRow)
            val secondRowLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // The gap between rows is added only when a first row exists, so a second row on its
            // own starts right at the top padding.
            if (hasFirstRow) {
                secondRowLayoutParams.topMargin =
                    AttrResolver.resolveDimenPx(
                        context,
                        R.attr.qmui_bottom_sheet_grid_line_vertical_space
                    )
            }
            addView(secondRowView, secondRowLayoutParams)
        }
    }

    // contentView carries horizontalPadding on both sides, so the scrolling content starts and
    // ends inset; each item keeps the LayoutParams from its pair, and onMeasure resizes those same
    // objects later.
    fun createScrollRow(context: Context, itemList: List<Pair<View, LayoutParams>>
    ): HorizontalScrollView {
        val scrollView = HorizontalScrollView(context)
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.clipToPadding = true
        val contentView = LinearLayout(context)
        contentView.orientation = HORIZONTAL
        contentView.gravity = Gravity.CENTER_VERTICAL
        contentView.setPadding(
            horizontalPadding,
            0,
            horizontalPadding,
            0
        )
        scrollView.addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        for (i in itemList.indices) {
            val item: Pair<View, LayoutParams> = itemList.get(i)
            contentView.addView(item.first, item.second)
        }
        return scrollView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentMaxCount: Int = maxColumnCount
        val parentPadding: Int = horizontalPadding
        // -1 means not yet resolved: the theme lookup runs on the first measure, and later
        // measures reuse the result.
        if (miniItemWidth == -1) {
            miniItemWidth = AttrResolver.resolveDimenPx(
                getContext(), R.attr.qmui_bottom_sheet_grid_item_mini_width
            )
        }
        itemWidth = widthStrategy.computeItemWidth(
            getContext(),
            parentWidth,
            miniItemWidth,
            parentMaxCount,
            parentPadding,
            parentPadding
        )
        // These are the LayoutParams objects given to addView in createScrollRow, so a new width
        // here applies in the super.onMeasure call below; the check skips the write when the width
        // is unchanged.
        for (item in firstRow) {
            if (item.second.width != itemWidth) {
                item.second.width = itemWidth
            }
        }
        for (item in secondRow) {
            if (item.second.width != itemWidth) {
                item.second.width = itemWidth
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @JvmField
    var miniItemWidth = -1

    interface WidthStrategy {
        fun computeItemWidth(
            context: Context?,
            parentWidth: Int,
            miniItemWidth: Int,
            columnCount: Int,
            paddingLeft: Int,
            paddingRight: Int
        ): Int
    }
    companion object {
        @JvmField
        val DEFAULT_WIDTH_STRATEGY: WidthStrategy =
            object : WidthStrategy {
                override fun computeItemWidth(
                    context: Context?,
                    parentWidth: Int,
                    miniItemWidth: Int,
                    columnCount: Int,
                    paddingLeft: Int,
                    paddingRight: Int
                ): Int {
                    // Starts from the minimum width and resizes it only to fit. Example: 4
                    // columns, 984px available, minimum 200 leaves an extra 184, which is in
                    // 1..199, so columns become 984/200 = 4 and the width becomes 984/4 = 246,
                    // which fits and is returned.
                    var itemWidth = miniItemWidth
                    val availableWidth = parentWidth  - paddingLeft - paddingRight
                    // With 3 or more columns, leftover space smaller than one item is spread
                    // across the items that fit; zero or negative leftover skips this step.
                    if (columnCount >= 3) {
                        val extraSize = availableWidth - itemWidth * columnCount
                        if (extraSize in 1..<itemWidth) {
                            val columnCount: Int = availableWidth / itemWidth
                            itemWidth = availableWidth / columnCount
                        }
                    }
                    // If the items still overflow, the width is recomputed from the parent width
                    // minus only the left padding. Example: 5 columns, parent 1080, padding 48,
                    // minimum 200 gives 1000 > 984, so columns become 1032/200 = 5 and the width
                    // becomes 1032/5 = 206.
                    if (itemWidth * columnCount > availableWidth) {
                        val columnCount: Int = (parentWidth - paddingLeft) / itemWidth
                        itemWidth = (parentWidth - paddingLeft) / columnCount
                    }
                    return itemWidth
                }
            }
    }
}
