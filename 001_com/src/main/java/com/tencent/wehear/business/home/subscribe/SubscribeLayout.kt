/*
 * Builds a screen as a ConstraintLayout that stacks a grid RecyclerView, a hidden top divider, the
 * base empty/error view, a custom empty text view, a React Native root view and a bottom edit-mode
 * toolbar. The grid's column count and column spacing come from a SpreadLayout computed from the
 * screen width. That same SpreadLayout feeds both the GridLayoutManager and the
 * GridSpacingDecoration, and onConfigurationChanged recomputes it and pushes any change into both.
 * A ConcatAdapter joins the list and footer adapters, and the show* overrides switch which stacked
 * view is visible. While the React Native view is visible, every layout pass reports its size to
 * JavaScript.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.skin.QMUISkinManager
import androidx.core.content.ContextCompat
import dimen.DimenUtils
import app.bonus.ExposeScrollListener
import app.ui.grid.SpreadLayout
import app.ui.grid.SpreadLayoutUtils
import layout.LayoutParamsFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import com.qmuiteam.qmui.kotlin.skin
import app.subscribe.GridSpacingDecoration
import app.subscribe.ListItemAnimator
import app.subscribe.SubscribeFooterAdapter
import app.subscribe.SubscribeListAdapter
import util.AttrResolver
import util.DisplayUtils

class SubscribeLayout(context: Context) : EmptyAbleLayoutComponent(context), KoinComponent {

    /**
     * Horizontal padding applied to both sides of the RecyclerView; it is also subtracted twice
     * from the screen width before the grid is computed, so cells are sized to the padded content
     * area.
     */
    private val paddingHor = DimenUtils.dp(this, 16)

    val recyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
    }

    /**
     * Starts hidden and draws only a 1 px bottom separator with a light shadow; the skin block
     * re-applies the separator and background colors when the skin changes.
     */
    val mTopDivider = QMUIConstraintLayout(context).apply {
        visibility = View.GONE
        shadowElevation = 1
        shadowAlpha = 0.8f
        onlyShowBottomDivider(
            0, 0, 1, AttrResolver.getAttrColor(
                context.theme,
                R.attr.combo_skin_support_bottom_bar_separator_color
            )
        )
        skin {
            bottomSeparator(R.attr.combo_skin_support_bottom_bar_separator_color)
            background(R.attr.wh_skin_support_color_block_bg_05)
        }
    }

    /**
     * Screen width read once at construction; onConfigurationChanged reads a fresh width into a
     * local variable and does not update this field.
     */
    private val screenSize = DisplayUtils.getScreenWidth(context)

    /**
     * Grid geometry for the current width: if paddingHor is 48 px on a 1080 px screen, the layout
     * is computed for 984 px of content. It is a var because onConfigurationChanged replaces it
     * when the recomputed result differs.
     */
    var spreadLayout: SpreadLayout = SpreadLayoutUtils.calculateLayout(
        context,
        screenSize - paddingHor * 2,
        SpreadLayoutUtils.getGridSpacing(context, screenSize),
        SpreadLayoutUtils.getEdgePadding(context, screenSize)
    )
    /**
     * Starts with spreadLayout.column spans and overrides smoothScrollToPosition so that long
     * scrolls do not animate through every row.
     */
    val layoutManager = object : GridLayoutManager(context, spreadLayout.column) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            val scroller =
                object : LinearSmoothScroller(recyclerView.context) {
                    // With 3 columns the threshold is 30 items. Scrolling down with the last
                    // visible item at 20 and the target at 100 gives 80 > 30, so the scroller
                    // jumps to 70 and smooth-scrolls the rest; the upward branch mirrors this from
                    // the first visible item.
                    override fun onSeekTargetStep(
                        dx: Int,
                        dy: Int,
                        state: RecyclerView.State,
                        action: RecyclerView.SmoothScroller.Action
                    ) {
                        // When the target is more than ten rows away, jump near it before scrolling smoothly
                        val distance = spanCount * 10
                        if (dy > 0) {
                            val lastVisible = findLastVisibleItemPosition()
                            if (targetPosition - lastVisible > distance) {
                                action.jumpTo(targetPosition - distance)
                                return
                            }
                        } else if (dy < 0) {
                            val firstVisible = findFirstVisibleItemPosition()
                            if (firstVisible - targetPosition > distance) {
                                action.jumpTo(targetPosition + distance)
                                return
                            }
                        }
                        super.onSeekTargetStep(dx, dy, state, action)
                    }
                }
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }
    /**
     * Built from the initial span count and column space; onConfigurationChanged later changes its
     * spanCount and spacing in place, so the instance registered on the RecyclerView stays
     * current.
     */
    private val itemDecoration =
        GridSpacingDecoration(
            layoutManager.spanCount,
            DimenUtils.dp(this, 8),
            DimenUtils.dp(this, 24),
            spreadLayout.columnSpace
        )
    val listAdapter = SubscribeListAdapter()
    private val footerAdapter = SubscribeFooterAdapter()
    /**
     * Footer items come after all list items, so the footer holds the final positions of the
     * combined adapter.
     */
    private val adapter = ConcatAdapter(listAdapter, footerAdapter)
    val editModeToolBar = SubscribeToolBar(context).apply {
        visibility = View.GONE
        id = View.generateViewId()
    }

    private val appSkinManager by lazy {
        get<QMUISkinManager>()
    }

    private val rnSubscriptionGuide = Constants.RNSubscriptionGuide
    private val reactNativeHost by lazy {
        get<WHReactNativeHost>()
    }
    /**
     * Taken once per instance from RNAppIdInc.inc() and sent with every dimension event for this
     * root view.
     */
    private val rnAppId = RNAppIdInc.inc()
    val rnRootView = WHReactRootView(context).apply {
        visibility = View.GONE
    }

    /**
     * Being clickable, it consumes touches while shown, so they do not reach the views stacked
     * beneath it.
     */
    private val subscribeEmptyView = QMUIAlphaTextView(context).apply {
        id = View.generateViewId()
        isClickable = true
        gravity = Gravity.CENTER
        textSize = 15f

        skin {
            background(R.attr.wh_skin_support_color_bg_01)
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    /**
     * Accessors that hand private members to callers outside the class.
     */
    fun getAdapter(): ConcatAdapter = adapter

    fun getFooterAdapter(): SubscribeFooterAdapter = footerAdapter

    fun getItemDecoration(): GridSpacingDecoration = itemDecoration

    fun getPaddingHor(): Int = paddingHor

    fun getRnAppId(): Int = rnAppId

    fun getScreenSize(): Int = screenSize

    fun getSubscribeEmptyView(): QMUIAlphaTextView = subscribeEmptyView

    init {
        // Styles the empty view's button with white text over a left-to-right gradient between two
        // skin colors.
        emptyView.setBtnSkinValue(QMUISkinValueBuilder.acquire())
        emptyView.setBtnTextColor(Color.WHITE)
        val grad = GradientDrawable()
        grad.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        grad.colors = intArrayOf(
            ContextCompat.getColor(context, R.color.wh_skin_support_color_gradient_left),
            ContextCompat.getColor(context, R.color.wh_skin_support_color_gradient_right)
        )
        emptyView.setBtnBackground(grad)

        // Children are added in stacking order, so views added later draw over the RecyclerView
        // when visible.
        addView(recyclerView, LayoutParamsFactory.create(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(mTopDivider, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 1).apply {
            q_2.d(this)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(emptyView, LayoutParamsFactory.create(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(subscribeEmptyView, ConstraintLayout.LayoutParams(0, 0).apply {
            q_2.d(this)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(rnRootView, ConstraintLayout.LayoutParams(0, 0).apply {
            q_2.d(this)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })

        // Combined with clipToPadding = false, items scroll through the padded edges instead of
        // being clipped there.
        recyclerView.setPadding(paddingHor, 0, paddingHor, 0)
        // Only the last position of the combined adapter spans every column: with 3 columns and 10
        // items, positions 0–8 take one span each and position 9 takes all 3. It reads
        // adapter.itemCount on each call, so it follows list changes.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val count = adapter.itemCount
                return if (position == count - 1) layoutManager.spanCount else 1
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        recyclerView.addItemDecoration(itemDecoration)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.run {
            supportsChangeAnimations = false
        }
        recyclerView.itemAnimator =
            ListItemAnimator()
        recyclerView.adapter = adapter
        // Hooks the list adapter's expose helper into the RecyclerView through
        // ExposeScrollListener, added as an item decoration.
        recyclerView.addItemDecoration(ExposeScrollListener(listAdapter.exposeHelper))

        (recyclerView.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = editModeToolBar.id
        // The toolbar is pinned to the parent bottom, and the RecyclerView's bottom was just
        // pointed at the toolbar's generated id, so the list ends above the toolbar.
        addView(editModeToolBar, LayoutParamsFactory.create(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }

    /**
     * Recomputes the grid from the current screen width. Only when the result differs are the span
     * count and decoration updated; notifyDataSetChanged then rebinds existing items with the new
     * column count and spacing.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val screenSize = DisplayUtils.getScreenWidth(context)
        val newLayout = SpreadLayoutUtils.calculateLayout(
            context,
            screenSize - paddingHor * 2,
            SpreadLayoutUtils.getGridSpacing(context, screenSize),
            SpreadLayoutUtils.getEdgePadding(context, screenSize)
        )
        if (newLayout != spreadLayout) {
            spreadLayout = newLayout
            layoutManager.setSpanCount(spreadLayout.column)
            itemDecoration.spanCount = spreadLayout.column
            itemDecoration.spacing = spreadLayout.columnSpace
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * After each layout pass while the React Native root is shown, sends its width and height,
     * converted from px to dp, with this rnAppId and the subscription-guide module name; the
     * remaining arguments are zeros and false.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (rnRootView.visibility == View.VISIBLE) {
            sendRNJSEvent(
                WRRCTNativeEvent.newPageDimensionChanged(
                    rnAppId,
                    rnSubscriptionGuide.moduleName,
                    DisplayUtils.px2dp(context, rnRootView.width).toFloat(),
                    DisplayUtils.px2dp(context, rnRootView.height).toFloat(),
                    0f, 0f, 0f, 0f,
                    false,
                    0f
                )
            )
        }
    }

    /**
     * Runs the base content display, then shows the list and hides the React Native and custom
     * empty views.
     */
    override fun showContent() {
        super.showContent()
        recyclerView.visibility = View.VISIBLE
        rnRootView.visibility = View.GONE
        subscribeEmptyView.visibility = View.GONE
    }

    /**
     * super is not called here, so only these four visibilities change: the base empty view, list
     * and React Native view are hidden, and subscribeEmptyView is shown.
     */
    override fun showEmpty(title: String, detail: String) {
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        rnRootView.visibility = View.GONE
        subscribeEmptyView.visibility = View.VISIBLE
    }

    /**
     * Runs the base error handling first, then forces the base emptyView visible over the hidden
     * list, React Native and custom empty views, and sets its title again.
     */
    override fun showError(
        title: String,
        detail: String?,
        retryText: String?,
        listener: View.OnClickListener?
    ) {
        super.showError(title, detail, retryText, listener)
        recyclerView.visibility = View.GONE
        rnRootView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        subscribeEmptyView.visibility = View.GONE

        emptyView.setTitleText(title)
    }

    /**
     * Runs the base loading state, then hides the list, the React Native view and the custom empty
     * view.
     */
    override fun showLoading() {
        super.showLoading()
        recyclerView.visibility = View.GONE
        rnRootView.visibility = View.GONE
        subscribeEmptyView.visibility = View.GONE
    }
}
