/*
 * Pads a FakeSearchBar into a 48dp-tall row with 20dp side insets and serves as a
 * QMUIPullRefreshLayout refresh view whose refresh callbacks do nothing.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import dimen.DimenUtils

class FakeSearchView(
    context: Context
): FrameLayout(context), QMUIPullRefreshLayout.IRefreshView {

    private val mSearchBarView: FakeSearchBar = FakeSearchBar(context).also {
        it.id = View.generateViewId()
    }
    val searchBar get() = mSearchBarView
    private val searchBarHeight = DimenUtils.dp(this, 36)
    private val horizontalTrail = DimenUtils.dp(this, 20)
    /**
     * Recomputed on every read. (48dp − 36dp) / 2 gives 6dp at top and bottom, which together with
     * the 36dp bar makes 48dp.
     */
    private val verticalTrail: Int
        get() {
            val viewHeight = DimenUtils.dp(this, 48)
            return (viewHeight - searchBarHeight) / 2
        }

    init {
        setPadding(horizontalTrail, verticalTrail, horizontalTrail, verticalTrail)
        addView(
            searchBar,
            LayoutParams(LayoutParams.MATCH_PARENT, searchBarHeight)
        )
    }

    override fun doRefresh() {

    }

    override fun onPull(first: Int, second: Int, third: Int) {

    }

    override fun stop() {

    }
}
