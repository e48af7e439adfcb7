/*
 * Drives a top bar's divider, shadow and optional background alpha from how far a scroll view, web
 * view, recycler or sticky-section list has scrolled. Each bind method sets a 12dp shadow
 * elevation, optionally installs skin handling and applies an initial alpha. It then stores its
 * scroll listener under a shared view tag, so a later bind can find and remove the previous one.
 * Ratios come from computeAlphaRatio, which ramps over 20dp by default, and are applied with
 * applyAlpha.
 */
package app.topbar

import app.theme.dividerColor
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import views.applySkin
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import skin.SkinUtils
import dimen.DimenUtils
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.tencent.wehear.R
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.QMUIXWebView
import com.tencent.xweb.WebView
import kotlin.math.max
import kotlin.math.min

object TopBarScrollUtils {

    /**
     * Removes any listener an earlier call stored under the bind tag, so rebinding the same view
     * does not stack listeners. Alpha starts at 0 when the view cannot scroll up.
     */
    @JvmStatic
    fun bindScrollView(
        scrollView: QMUIObservableScrollView,
        topBar: QMUITopBarLayout,
        fadeEnabled: Boolean
    ) {
        topBar.shadowElevation = DimenUtils.dpToPx(scrollView, 12)
        if (fadeEnabled) {
            bindSkin(topBar)
        }
        if (!scrollView.canScrollVertically(-1)) {
            applyAlpha(topBar, 0f, fadeEnabled)
        }
        val listener = scrollView.getTag(R.id.combo_scroll_layout_bind_topbar_listener) as? QMUIObservableScrollView.OnScrollChangedListener
        if (listener != null) {
            scrollView.removeOnScrollChangedListener(listener)
        }
        val currentListener = TopBarScrollListener(topBar, fadeEnabled)
        scrollView.setTag(R.id.combo_scroll_layout_bind_topbar_listener, currentListener)
        scrollView.addOnScrollChangedListener(currentListener)
    }

    /**
     * The anonymous listener is kept under the bind tag, so the next bind removes it from
     * scrollListeners first.
     */
    @JvmStatic
    fun bindWebView(
        xwebView: ComboXWebView,
        topBar: QMUITopBarLayout,
        fadeEnabled: Boolean
    ) {
        topBar.shadowElevation = DimenUtils.dpToPx(xwebView, 12)
        if (fadeEnabled) {
            bindSkin(topBar)
        }

        applyWebAlpha(xwebView, topBar, fadeEnabled, -1)
        val listener = xwebView.getTag(R.id.combo_scroll_layout_bind_topbar_listener) as? QMUIXWebView.ScrollListener
        if (listener != null) {
            xwebView.scrollListeners.remove(listener)
        }
        val currentListener = object : QMUIXWebView.ScrollListener {
            override fun onScrolled(webView: WebView, x: Int, y: Int, oldX: Int, oldY: Int) {
                val wvv = webView as? ComboXWebView ?: return
                applyWebAlpha(wvv, topBar, fadeEnabled, y)
            }
        }
        xwebView.setTag(R.id.combo_scroll_layout_bind_topbar_listener, currentListener)
        xwebView.addScrollListener(currentListener)
    }

    /**
     * A negative y means the current webScrollY is read. The first 5px keep alpha 0: at 20dp =
     * 60px, a y of 35 gives (35 - 5) / 60 = 0.5.
     */
    @JvmStatic
    fun applyWebAlpha(xwebView: ComboXWebView, topBar: QMUITopBarLayout, fadeEnabled: Boolean, y: Int) {
        var finalY = y
        if (finalY < 0) {
            finalY = xwebView.webScrollY
        }
        if (finalY <= 5) {
            applyAlpha(topBar, 0f, fadeEnabled)
        } else {
            val ratio = computeAlphaRatio(xwebView.context, finalY - 5)
            applyAlpha(topBar, ratio, fadeEnabled)
        }
    }

    /**
     * If a listener is already tagged and removeDuplicatedListener is false, this returns after
     * applying alpha and keeps the old listener, whose settings may differ.
     */
    @JvmStatic
    @JvmOverloads
    fun bindRecyclerView(
        recyclerView: RecyclerView,
        topBar: QMUITopBarLayout,
        fadeEnabled: Boolean = false,
        removeDuplicatedListener: Boolean = true,
        dividerEnabled: Boolean = true
    ) {
        topBar.shadowElevation = DimenUtils.dpToPx(recyclerView, 12)
        if (fadeEnabled) {
            bindSkin(topBar, dividerEnabled)
        }
        applyRecyclerAlpha(recyclerView, topBar, fadeEnabled, dividerEnabled)
        val listener = recyclerView.getTag(R.id.combo_scroll_layout_bind_topbar_listener) as? RecyclerView.OnScrollListener
        if (listener != null) {
            if (!removeDuplicatedListener) {
                return
            }
            recyclerView.removeOnScrollListener(listener)
        }
        val currentListener = TopBarRecyclerListener(topBar, fadeEnabled, dividerEnabled)
        recyclerView.setTag(R.id.combo_scroll_layout_bind_topbar_listener, currentListener)
        recyclerView.addOnScrollListener(currentListener)
    }

    /**
     * Stores a ThemeRefreshListener under the QMUI skin apply-listener tag. A top bar that is not
     * a View is left unchanged.
     */
    @JvmStatic
    @JvmOverloads
    fun bindSkin(topBar: QMUITopBarLayout, add: Boolean = true) {
        val v = topBar as? View
        if (v != null) {
            val current = ThemeRefreshListener(topBar, v, add)
            v.setTag(R.id.qmui_skin_apply_listener, current)
        }
    }

    @JvmStatic
    fun applyRecyclerAlpha(
        recyclerView: RecyclerView,
        topBar: QMUITopBarLayout?,
        fadeEnabled: Boolean,
        dividerEnabled: Boolean
    ) {
        if (topBar == null) {
            return
        }
        if (!recyclerView.canScrollVertically(-1)) {
            applyAlpha(topBar, 0f, fadeEnabled, dividerEnabled)
            return
        }
        // Item 0 not being laid out means the list is scrolled well past it, so the bar is fully
        // opaque.
        val first0th = recyclerView.layoutManager?.findViewByPosition(0)
        if (first0th == null) {
            applyAlpha(topBar, 1f, fadeEnabled, dividerEnabled)
            return
        }
        // The scrolled distance is item 0's offset above the padding. With paddingTop 30 and top
        // 15, the distance is 15, giving 0.25 at 20dp = 60px.
        val ratio = computeAlphaRatio(
            recyclerView.context,
            (-first0th.top) + recyclerView.paddingTop
        )
        applyAlpha(topBar, ratio, fadeEnabled, dividerEnabled)
    }

    /**
     * When scrolled with an expanded, non-empty section stuck on top, the header gets a 12dp
     * shadow and the bar goes transparent. When scrolled otherwise, the bar is opaque. At the top,
     * both are flat.
     */
    @JvmStatic
    fun bindStickySection(
        layout: QMUIStickySectionLayout,
        topBar: QMUITopBarLayout?,
        dividerEnabled: Boolean,
        fadeEnabled: Boolean,
        showSkin: Boolean
    ) {
        if (topBar == null) {
            return
        }
        val isScrollTop = !layout.recyclerView.canScrollVertically(-1)
        // The header's bottom divider has thickness 1 only when scrolled, and its color is bound
        // to the skin.
        if (showSkin) {
            layout.stickySectionWrapView.onlyShowBottomDivider(
                0, 0, if (isScrollTop) 0 else 1, SkinUtils.attrColor(layout.stickySectionWrapView, R.attr.qmui_skin_support_topbar_separator_color)
            )
            layout.stickySectionWrapView.applySkin(true, SeparatorSkinBlock)
        }
        // isStickEffect is false when the adapter is not a QMUIStickySectionAdapter or the section
        // is folded or empty.
        val stickySectionHolder = (layout.recyclerView.adapter as? QMUIStickySectionAdapter<*, *, *>)?.getSection(layout.stickyHeaderPosition)
        val isStickEffect = stickySectionHolder != null && !stickySectionHolder.isFold && stickySectionHolder.itemCount > 0
        applyAlpha(
            topBar, if (!isScrollTop && !isStickEffect) 1f else 0f,
            dividerEnabled, !fadeEnabled
        )
        if (!isScrollTop && isStickEffect) {
            layout.stickySectionWrapView.setRadiusAndShadow(0, DimenUtils.dpToPx(layout, 12), 0.3f)
        } else {
            layout.stickySectionWrapView.setRadiusAndShadow(0, 0, 0f)
        }
    }

    private object SeparatorSkinBlock : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.dividerColor(R.attr.qmui_skin_support_topbar_separator_color)
        }
    }

    /**
     * Linear ramp from start to end, clamped to 0 to 1. With end 60, a scrollDy of 90 gives 1, -10
     * gives 0 and 15 gives 0.25.
     */
    @JvmStatic
    @JvmOverloads
    fun computeAlphaRatio(
        context: Context,
        scrollDy: Int,
        start: Int = 0,
        end: Int = DimenUtils.dpToPx(context, 20)
    ): Float {
        return min(1f, max(0f, (scrollDy - start) / (end - start).toFloat()))
    }

    /**
     * The divider and background get alpha times 255, truncated, and the shadow gets 0.3 of alpha.
     * For example, alpha 0.5 gives 127 and a shadow of 0.15.
     */
    @JvmStatic
    @JvmOverloads
    fun applyAlpha(
        topBar: QMUITopBarLayout,
        alpha: Float,
        fadeEnabled: Boolean = false,
        dividerEnabled: Boolean = true
    ) {
        val v = topBar as? View
        v?.setTag(R.id.combo_topbar_current_alpha_record, alpha)
        val intAlpha = (alpha * 255).toInt()

        if (dividerEnabled) {
            topBar.setBottomDividerAlpha(intAlpha)
        }
        topBar.shadowAlpha = alpha * 0.3f

        if (fadeEnabled) {
            // mutate gives this view its own drawable state, so the alpha does not reach other
            // users of the same drawable.
            v?.background?.mutate()?.alpha = intAlpha
        }
    }
}
