/*
 * Shows the emoji table as pages of grids in a ViewPager, with a dot indicator below it. After
 * every layout change the panel works out how many rows and columns of emoji cells fit in its
 * size. It turns that into a page count, pushes both into the adapter and the indicator, and
 * refreshes them. Each page is a QQFaceGridView that shows one slice of the emoji list. One cell
 * on every page is kept for the delete button, so a page holds columns × rows − 1 emoji. Swiping
 * the pager moves the indicator's selected dot.
 */
package com.tencent.weread.component.emoji.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.emoji.EmojiItem
import app.emoji.EmojiTable
import app.emoji.input.EmojiPanelItemClickListener
import app.emoji.input.EmojiPanelLayoutConfig
import com.qmuiteam.qmui.layout.QMUILinearLayout
import kotlin.math.ceil
import com.qmuiteam.qmui.kotlin.dip

@SuppressLint("ViewConstructor")
open class EmojiPanel(
    context: Context,
    attrs: AttributeSet?,
    val deleteTintColorAttr: Int,
    val layoutConfig: EmojiPanelLayoutConfig,
) : QMUILinearLayout(context, attrs) {

    /**
     * Not set or read anywhere in this class.
     */
    var onItemClick: ((String) -> Unit)? = null


    val viewPager = ViewPager(context).apply {
        id = View.generateViewId()
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    val indicatorView = PagerIndicatorView(context).apply {
        id = View.generateViewId()
        dotRadius = dip(2)
        dotSpacing = dip(10)
        invalidate()
    }

    private var pageAdapter = EmojiPageAdapter()

    init {
        orientation = VERTICAL
        // Zero height with weight 1 lets the pager take all the height that the indicator leaves
        // free.
        addView(viewPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        addView(indicatorView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = this@EmojiPanel.dip(28)
        })
        viewPager.run {
            adapter = pageAdapter
            currentItem = 0
        }
        indicatorView.run {
            currentIndex = 0
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                indicatorView.currentIndex = position
            }
        })
        // Page sizes depend on this view's size, so the grid is recomputed on every layout pass.
        addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            updatePageCount(view.width, view.height)
        }
    }

    /**
     * Worked example: height 200, top and bottom padding 10, vertical space 8 and item size 40
     * give (180+8)/48 = 3 rows. Width 360, horizontal padding 20 and horizontal space 10 give
     * (320+10)/50 = 6 columns. That is 17 emoji per page, so 100 emoji need ceil(100/17) = 6
     * pages. A size that fits no full row or column gives 0 pages, and the method returns without
     * touching the adapter or the indicator.
     */
    fun updatePageCount(width: Int, height: Int) {
        val emojiItems = EmojiTable.emojiItems.value
        val emojiCount = emojiItems.size
        val item_height = layoutConfig.itemSize
        val item_width = layoutConfig.itemSize
        val topPadding = layoutConfig.topPadding
        val bottomPadding = layoutConfig.bottomPadding

        val verSpace = layoutConfig.verticalSpace

        // Adding one spacing to the top lets n items with n−1 gaps fit exactly.
        val rowCount = ((height - topPadding - bottomPadding) + verSpace) / (item_height + verSpace)
        // The row count is capped at 5 however tall the panel is.
        val row = if (rowCount > 5) 5 else rowCount

        val horPadding = layoutConfig.horPadding

        val horSpace = layoutConfig.horMinSpace

        val columnCount = ((width - 2 * horPadding) + horSpace) / (item_width + horSpace)
        val pageCount : Int = if (columnCount > 0 && row > 0) {
            // 要留出一个位置给删除锚点， 剩下的大小为上限切割 emoji, 向上取整得出分页数量
            ceil((emojiCount/(columnCount * row - 1).toFloat())).toInt()
        } else {
            0
        }
        if (pageCount == 0) {
            return
        }
        (pageAdapter).apply {
            items = emojiItems
            this@apply.columnCount = columnCount
            this@apply.itemCount = emojiItems.size
            this@apply.pageCount = pageCount
            this@apply.rowCount = row
            notifyDataSetChanged()
        }
        indicatorView.pageCount = pageCount
    }

    /**
     * Holds the slicing parameters that updatePageCount sets. Its count stays 0 until then, so no
     * page is built while items is still null.
     */
    inner class EmojiPageAdapter : PagerAdapter() {

        var items: List<EmojiItem>? = null
        var itemCount = 0
        var pageCount = 0
        var columnCount = 0
        var rowCount = 0

        override fun getCount(): Int {
            return pageCount
        }

        /**
         * Page position p starts at p × (columns × rows − 1), and the last page gets only the
         * rest; in the example above, page 5 starts at 85 and shows 15 emoji.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // 留一格给删除按钮
            val singlePageCount = columnCount * rowCount - 1
            val startIndex = position * singlePageCount
            val emojiCount = if (startIndex + singlePageCount > itemCount) {
                itemCount - startIndex
            } else {
                singlePageCount
            }

            return QQFaceGridView(context, items!!, startIndex, emojiCount, columnCount, layoutConfig, deleteTintColorAttr).apply {
                // The page position is stored as the tag so notifyDataSetChanged can re-slice this
                // grid later.
                setTag(position)
                setOnItemClickListener(EmojiPanelItemClickListener(this@EmojiPanel))
                container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * PagerAdapter keeps the page views it has already built, so after a resize each attached
         * grid is re-sliced in place from its tagged position with the new columns and rows. Every
         * pager child is cast to QQFaceGridView, so the pager must hold only pages made by
         * instantiateItem.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            val childCount = viewPager.childCount
            var childIndex = 0
            while (childIndex < childCount) {
                val childView = viewPager.getChildAt(childIndex) as QQFaceGridView
                val pageIndex = childView.getTag() as Int
                val singlePageCount = columnCount * rowCount - 1
                val startIndex = pageIndex * singlePageCount
                val emojiCount = if (startIndex + singlePageCount > itemCount) {
                    itemCount - startIndex
                } else {
                    singlePageCount
                }
                childView.run {
                    items = this@EmojiPageAdapter.items!!
                    this.startIndex = startIndex
                    this.emojiCount = emojiCount
                    numColumns = columnCount
                    gridAdapter.notifyDataSetChanged()
                }
                childIndex++
            }
        }

    }

}
