/*
 * Hosts a React Native root view under an optional top bar and reports the usable size and
 * safe-area insets, in dp, to the onSizeChanged callback. The constructor stacks the React root, a
 * full-size empty view and the top bar. The top margin of the first two and the reported top inset
 * both follow from transparentNavigation, hideTopBar and keepTopBarArea. Window-inset dispatches
 * and layout size changes feed SizeRecord, which waits until width, height and both insets are
 * known and then posts one debounced notification. updateNativeProps can switch the two flags
 * later, re-applying the top bar, margin and inset in place.
 */
package com.tencent.wehear.reactnative.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import app.display.DensityUtil
import app.topbar.TopBarScrollUtils
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent
import com.tencent.wehear.combo.view.EmptyView
import com.tencent.wehear.reactnative.fragments.NativeProps
import dimen.DimenUtils
import java.lang.Math
import views.applySkin
import util.AttrResolver
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper

@SuppressLint("ViewConstructor")
open class RNRootViewComponent(
    context: Context,
    private var transparentNavigation: Boolean,
    private var hideTopBar: Boolean,
    private val keepTopBarArea: Boolean = false
) : FrameLayout(context) {
    /**
     * Each instance takes the next value from RNAppIdInc: the first component built gets 1, the
     * second 2.
     */
    val rnAppId = RNAppIdInc.inc()
    /**
     * Built before init runs, so the inset handler registered there can already feed it.
     */
    private var sizeRecord: SizeRecord = SizeRecord()

    /**
     * Raw pixel insets from the last dispatch; the top one stays 0 unless content is drawn under
     * the status bar.
     */
    var lastWindowInsetTop = 0
    var lastWindowInsetBottom = 0

    // Negative values mean "not known yet"; listeners are only notified once every value is known.
    inner class SizeRecord(
        private var widthDp: Float = -1f,
        private var heightDp: Float = -1f,
        private var insetTopDp: Float = -1f,
        private var insetBottomDp: Float = -1f
    ) {
        private var pendingRunnable: Runnable? = null
        /**
         * Runs after any changed value; nothing is scheduled while any field is still negative,
         * e.g. before the first non-zero layout.
         */
        private fun checkNotify() {
            if (widthDp >= 0 && heightDp >= 0 && insetTopDp >= 0 && insetBottomDp >= 0) {
                // Debounce: drop the previously scheduled notification and schedule a new one.
                pendingRunnable?.let {
                    this@RNRootViewComponent.removeCallbacks(it)
                }
                // The runnable reads the fields when it runs, not when it is posted, so it reports
                // the latest recorded values.
                val runnable = Runnable {
                    onSizeChanged?.invoke(widthDp, heightDp, insetTopDp, insetBottomDp)
                }
                // Posted on the outer view with a 60 ms delay, so an inset change followed by a
                // resize within 60 ms yields a single callback.
                postDelayed(runnable, 60)
                pendingRunnable = runnable
            }
        }

        /** Reports the recorded size and insets to onSizeChanged now. */
        fun notifySizeChanged() {
            // Unlike checkNotify this skips the completeness check, so values not yet known arrive
            // as -1.
            onSizeChanged?.invoke(widthDp, heightDp, insetTopDp, insetBottomDp)
        }

        /**
         * Equal values are ignored, so repeated inset dispatches with the same result schedule
         * nothing.
         */
        fun checkUpdateInset(insetTopDp: Float, insetBottomDp: Float) {
            if (this.insetTopDp != insetTopDp || this.insetBottomDp != insetBottomDp) {
                this.insetTopDp = insetTopDp
                this.insetBottomDp = insetBottomDp
                checkNotify()
            }
        }


        /**
         * Fed only with positive sizes from onSizeChanged; an unchanged size schedules nothing.
         */
        fun checkUpdateSize(widthDp: Float, heightDp: Float) {
            if (this.widthDp != widthDp || this.heightDp != heightDp) {
                this.widthDp = widthDp
                this.heightDp = heightDp
                checkNotify()
            }
        }

    }

    /**
     * Receives width, height, top inset and bottom inset, all in dp; it is read only when a
     * notification runs, so it can be set after construction.
     */
    var onSizeChanged: ((Float, Float, Float, Float) -> Unit)? = null
    var reactRootView: WHReactRootView = WHReactRootView(context)
    val mEmptyView = EmptyView(context)
    val topBar = QMUITopBarLayout(context)

    init {

        // Children are stacked in add order: the React root first, the empty view over it, and the
        // top bar last so it draws on top of both.
        addView(
            reactRootView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).also {
                // reactViewTopMargin is a getter with no backing field, so it can be read here
                // although it is declared below; it reads only constructor properties.
                it.topMargin = reactViewTopMargin
            }
        )
        addView(
            mEmptyView.also {
                it.id = View.generateViewId()
                // Being clickable, the empty view takes touches while shown instead of letting
                // them reach the React content below it.
                it.isClickable = true
                it.applySkin {
                    background(R.attr.wh_skin_support_color_bg_01)
                }
            },
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).also {
                it.topMargin = reactViewTopMargin
            }
        )
        mEmptyView.reset()
        topBar.fitsSystemWindows = transparentNavigation
        topBar.shadowElevation = DimenUtils.dpToPx(this, 12)
        TopBarScrollUtils.bindSkin(topBar)
        TopBarScrollUtils.applyAlpha(topBar, 0f, true)
        if (hideTopBar) {
            topBar.visibility = GONE
        }
        // Tapping the top bar scrolls the scrollable children of the React root back to the top.
        topBar.setOnClickListener {
            // Only direct children of the React root are checked; scrollable views nested deeper
            // keep their position.
            for (i in 0 until reactRootView.childCount) {
                when (val childAt = reactRootView.getChildAt(i)) {
                    is ScrollView -> childAt.smoothScrollTo(0, 0)
                    is ListView -> childAt.smoothScrollToPosition(0)
                    is RecyclerView -> childAt.smoothScrollToPosition(0)
                }
            }
        }
        addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Seeds the top inset with the status bar height so getInsetTopPix has a value before the
        // first inset dispatch arrives.
        lastWindowInsetTop = if (transparentNavigation) QMUIStatusBarHelper.getStatusbarHeight(context) else 0
        applySkin {
            background(R.attr.wh_skin_support_color_bg_03)
        }
        fitsSystemWindows = true
        // Status bars, display cutouts and navigation bars are handled together; each dispatch
        // records raw pixels and pushes the dp values into sizeRecord.
        QMUIWindowInsetHelper.handleWindowInsets(this, WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.navigationBars(), { _, insets ->
            lastWindowInsetTop = if (transparentNavigation) insets.top else 0
            lastWindowInsetBottom = insets.bottom
            sizeRecord.checkUpdateInset(getInsetTopDp(), getInsetBottomDp())
        }, false, true, false)
    }

    override fun dispatchRestoreInstanceState(array: SparseArray<Parcelable>?) {
        // Child view state is intentionally not restored.
    }

    override fun dispatchSaveInstanceState(array: SparseArray<Parcelable>?) {
        // Child view state is intentionally not saved.
    }

    var isDispatchDrawCalled = false

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The flag makes the empty-state callback fire once per instance, on the first draw and
        // after the children have drawn.
        if (!isDispatchDrawCalled) {
            isDispatchDrawCalled = true
            EmptyAbleLayoutComponent.emptyStateCallback?.invoke(this)
        }
    }

    // The bottom inset reported is never less than 24dp.
    fun getInsetBottomDp(): Float {
        // Example: a 0 px navigation inset gives 24; a value that converts to 34 dp stays 34.
        return Math.max(24f, DensityUtil.pxToDp(context, lastWindowInsetBottom.toFloat()))
    }

    fun getInsetTopDp(): Float {
        return DensityUtil.pxToDp(context, getInsetTopPix())
    }

    fun getInsetTopPix(): Float {
        // The top bar height is added only in transparent mode with the bar shown or its area
        // kept; e.g. inset 72 px and bar height 144 px give 216 px, or 72 px with the bar hidden
        // and not kept.
        return lastWindowInsetTop + if (transparentNavigation) {
            if (!hideTopBar || keepTopBarArea) AttrResolver.resolveDimension(context, R.attr.qmui_topbar_height).toFloat() else 0f
        } else {
            0f
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes, as before the first layout, are not recorded, so widthDp and heightDp stay
        // -1 and no notification is sent.
        if (w > 0 && h > 0) {
            sizeRecord.checkUpdateSize(DensityUtil.pxToDp(context, w.toFloat()), DensityUtil.pxToDp(context, h.toFloat()))
        }
        // Refreshes React Native's display metrics on every size change, including zero-sized
        // ones.
        DisplayMetricsHolder.initDisplayMetrics(context)
    }

    private val reactViewTopMargin: Int
        get() = if (transparentNavigation) {
            0
        } else {
            if (!hideTopBar || keepTopBarArea) {
                AttrResolver.resolveDimension(context, R.attr.qmui_topbar_height)
            } else {
                0
            }
        }

    fun recreateReactRootView() {
        // The new root gets the same top margin as the old one and is added at the end of the
        // child list.
        removeView(reactRootView)
        reactRootView = WHReactRootView(context)
        addView(
            reactRootView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).also {
                it.topMargin = reactViewTopMargin
            }
        )
    }

    fun updateNativeProps(props: NativeProps) {
        val wasTransparentNavigation = transparentNavigation
        transparentNavigation = props.isUnderNeathNavBar()
        // The status bar estimate is re-applied only when the mode flips, so a real inset already
        // received survives repeated calls in the same mode.
        if (wasTransparentNavigation != transparentNavigation) {
            lastWindowInsetTop = if (transparentNavigation) QMUIStatusBarHelper.getStatusbarHeight(context) else 0
        }
        hideTopBar = props.isHideNavBar()
        topBar.fitsSystemWindows = transparentNavigation
        topBar.visibility = if (!hideTopBar) VISIBLE else GONE
        val lp = reactRootView.layoutParams
        if (lp is LayoutParams) {
            // Layout params are reassigned only when the margin differs, since assigning them
            // requests a new layout.
            if (lp.topMargin != reactViewTopMargin) {
                lp.topMargin = reactViewTopMargin
                reactRootView.layoutParams = lp
            }
        }
        // Both flags feed the top inset, so it is reported again; sizeRecord ignores it when
        // nothing changed.
        sizeRecord.checkUpdateInset(getInsetTopDp(), getInsetBottomDp())
    }

    /**
     * Static forms of the two lambdas registered in init, taking the component as an explicit
     * argument.
     */
    companion object {
        /** The window-insets handler init installs, in the static form Java dispatchers call. */
        @JvmStatic
        fun handleWindowInsets(component: RNRootViewComponent, view: View, insets: androidx.core.graphics.Insets) {
            component.lastWindowInsetTop = if (component.transparentNavigation) insets.top else 0
            component.lastWindowInsetBottom = insets.bottom
            component.sizeRecord.checkUpdateInset(component.getInsetTopDp(), component.getInsetBottomDp())
        }

        /** The top bar's click: scrolls the scrollable children of the React root back to the top. */
        @JvmStatic
        @JvmName("onSkinChanged\$lambda\$1")
        fun scrollReactRootToTop(component: RNRootViewComponent, view: View) {
            for (i in 0 until component.reactRootView.childCount) {
                when (val childAt = component.reactRootView.getChildAt(i)) {
                    is ScrollView -> childAt.smoothScrollTo(0, 0)
                    is ListView -> childAt.smoothScrollToPosition(0)
                    is RecyclerView -> childAt.smoothScrollToPosition(0)
                }
            }
        }
    }
}
