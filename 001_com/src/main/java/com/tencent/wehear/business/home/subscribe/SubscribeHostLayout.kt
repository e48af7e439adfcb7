/*
 * Lays out the subscribe home screen: a header holding a hidden title bar, the subscribe top bar
 * and a scrollable tab strip, with a view pager filling the space under it. The tab strip is built
 * in its property initializer, where tabs are added, published with notifyDataChanged and then
 * given fixed view ids by bindTabTitles. The init block then links the strip to the pager and
 * attaches every view. The download tab and its id exist only when showDownloadTab is true, so the
 * strip has either three or four tabs.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.WindowInsetBasicComponent
import com.tencent.wehear.combo.view.HackViewPager
import com.tencent.wehear.ui.WeHearTabSegment
import com.qmuiteam.qmui.kotlin.dip
import app.subscribe.IndicatorApplier
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.skin

class SubscribeHostLayout(context: Context, showDownloadTab: Boolean) :  WindowInsetBasicComponent(context) {
    val headerWrapperLayout = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
        // The 8dp bottom padding leaves a gap between the tab strip and the pager.
        setPadding(0, 0, 0, dip(8))
        skin { background(R.attr.wh_skin_support_color_bg_01) }
    }

    val topBar = SubscribeTopBar(context).apply {
        id = View.generateViewId()
        fitsSystemWindows = true
        editModeBar.visibility = View.GONE
    }

    val titleBar = QMUITopBarLayout(context).apply {
        id = View.generateViewId()
        fitsSystemWindows = true
        setTitle("青少年模式")
        skin { background(R.attr.wh_skin_support_color_bg_01) }
        // Starts gone; because the top bar is constrained to this bar's bottom, ConstraintLayout
        // collapses the gone bar and the top bar moves up to the header's top.
        visibility = View.GONE
    }

    val viewPager = HackViewPager(context).apply {
        id = R.id.home_subscribe_view_pager_id
    }

    val optionContainer = WeHearTabSegment(context).apply {
        id = View.generateViewId()
        setMode(QMUITabSegment.MODE_SCROLLABLE)
        updateParentTabBuilder { it
            .skinChangeNormalWithTintColor(false)
            .skinChangeSelectedWithTintColor(false)
            .setColorAttr(R.attr.wh_skin_support_color_00_with_alpha_50, R.attr.wh_skin_support_color_00)
            .setTextSize(dip(18), dip(18))
            .setTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
            .setGravity(0)
        }
        val builder = tabBuilder()
        builder.setSignCountMarginInfo(2, -dip(10), 1, -dip(2))
        builder.setGravity(Gravity.TOP or Gravity.LEFT)
        setPadding(0, dip(7), 0, 0)
        // reset clears any tabs already in the segment before the fixed set is added.
        reset()
        setItemSpaceInScrollMode(DimenUtils.dpToPx(context, 18))

        // The order of these addTab calls fixes each tab's index, which bindTabTitles relies on.
        builder.setText("收听")
        addTab(builder.build(context))
        builder.setText("订阅")
        addTab(builder.build(context))
        builder.setText("我的")
        addTab(builder.build(context))
        if (showDownloadTab) {
            builder.setText("下载")
            addTab(builder.build(context))
        }

        // Called only after every addTab so the strip shows the full set of tabs.
        notifyDataChanged()
        bindTabTitles(showDownloadTab, this)

        skin { background(R.attr.wh_skin_support_color_fix_transparent) }
    }

    init {
        // Stored under the skin apply listener tag, so the applier runs when the skin on this
        // strip changes.
        optionContainer.setTag(R.id.qmui_skin_apply_listener, IndicatorApplier(this, context))
        // false keeps the tabs built above instead of taking titles from the pager adapter; tab
        // index i selects pager page i.
        optionContainer.setupWithViewPager(viewPager, false)
        skin { background(R.attr.wh_skin_support_color_bg_01) }
        addView(
            headerWrapperLayout,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = 0
            }
        )
        headerWrapperLayout.addView(
            titleBar,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = 0
            }
        )
        headerWrapperLayout.addView(
            topBar,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = titleBar.id
            }
        )
        headerWrapperLayout.addView(
            optionContainer,
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dip(38)
            ).apply {
                // Only the start edge is pinned, so the wrap-content strip sits at the left with a
                // 16dp margin instead of stretching.
                startToStart = 0
                leftMargin = dip(16)
                rightMargin = dip(16)
                topToBottom = topBar.id
            }
        )
        addView(
            viewPager,
            ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.d(this)
                // Zero size with the top on the header's bottom and the bottom on the parent's
                // bottom makes the pager take all the height left under the header.
                topToBottom = headerWrapperLayout.id
                bottomToBottom = 0
            }
        )
    }

    /**
     * Assigns fixed view ids by tab index, so it must run after the tabs are added in the order
     * listen, subscribe, mine, download. Index 3 is set only when the download tab was added,
     * matching the three- or four-tab strip.
     */
    fun bindTabTitles(showDownloadTab: Boolean, tabSegment: WeHearTabSegment) {
        tabSegment.setTabViewId(0, R.id.subscribe_listen_id)
        tabSegment.setTabViewId(1, R.id.subscribe_subscribe_id)
        tabSegment.setTabViewId(2, R.id.subscribe_mine_id)
        if (showDownloadTab) {
            tabSegment.setTabViewId(3, R.id.subscribe_download_id)
        }
    }

    companion object {
        /**
         * The tab selected at start; the view model seeds its selected position with this value.
         */
        const val INITIAL_TAB_INDEX = 0
    }
}
