/*
 * Pull layout whose refresh view is a FakeSearchView, so pulling down reveals a search bar that
 * calls onSearchClick when tapped. The hint is applied when the view is created and again whenever
 * it changes. Detaching with a positive refresh offset sets a flag, and the next attach restores
 * the refresh state.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.kotlin.dip
import util.DisplayUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIFollowRefreshOffsetCalculator

class SearchScrollLayout(context: Context) : QMUIPullRefreshLayout(context) {
    var fakeSearchView: FakeSearchView? = null
    private var refreshOnAttach = false

    var onSearchClick: (() -> Unit)? = null

    var hint: CharSequence? = null
        set(value) {
            if (field != value) {
                field = value
                fakeSearchView?.searchBar?.searchTv?.text = value
            }
        }

    init {
        val searchBarHeight = dip(36)
        val padding = dip(6)
        setRefreshOffsetCalculator(QMUIFollowRefreshOffsetCalculator())
        setAutoScrollToRefreshMinOffset(DisplayUtils.dp2px(context, 28))
        // With a 36dp bar and 6dp padding on each side, the target offset is 36 + 2 × 6 = 48dp.
        targetRefreshOffset = searchBarHeight + 2 * padding
        setEnableOverPull(false)
        setToRefreshDirectly()
    }


    override fun createRefreshView(): View {
        return FakeSearchView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.searchBar.onClick {
                onSearchClick?.let { onSearchClick -> onSearchClick() }
            }
            // The hint may have been set before the refresh view existed; the setter could not
            // reach it then, so it is copied here.
            hint?.let { hint ->
                it.searchBar.searchTv.text = hint
            }
        }.also { fakeSearchView = it }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (refreshOnAttach) {
            // The flag is cleared first, so only the first attach after each detach restores the
            // state.
            refreshOnAttach = false
            setToRefreshDirectly(0L, false)
        }
    }

    override fun onDetachedFromWindow() {
        if (targetRefreshOffset > 0) {
            refreshOnAttach = true
        }
        super.onDetachedFromWindow()
    }
}
