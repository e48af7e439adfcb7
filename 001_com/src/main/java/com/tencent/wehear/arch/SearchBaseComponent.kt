/*
 * Search page layout on a ConstraintLayout. A normal top bar and a hidden search top bar share the
 * top edge, and the scroll layout and the empty view both fill the space below the normal top bar.
 * The search top bar holds the RealSearchBar, placed to the left of a text button. setSearchMode
 * swaps which top bar is shown and toggles whether the scroll layout is enabled.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import com.qmuiteam.qmui.kotlin.dip
import app.util.offsetY
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent

open class SearchBaseComponent(
    context: Context,
) : EmptyAbleLayoutComponent(context) {
    val topBar: QMUITopBarLayout
    val searchTopBar: QMUITopBarLayout
    val searchScrollLayout: SearchScrollLayout
    val searchBar: RealSearchBar
    val cancelSearchBtn: Button

    init {
        topBar = QMUITopBarLayout(context).also {
            it.id = View.generateViewId()
            it.fitsSystemWindows = true
        }
        searchTopBar = QMUITopBarLayout(context).also {
            it.visibility = View.GONE
            it.id = View.generateViewId()
            it.fitsSystemWindows = true
        }
        searchScrollLayout = SearchScrollLayout(context)
        searchBar = RealSearchBar(context).also {
            it.id = View.generateViewId()
        }

        emptyView.offsetY = dip(64)
        // Width 0 means match-constraint in ConstraintLayout, so the horizontal extent comes from
        // the constraints set on these params. Both top bars are pinned to the parent's top and
        // overlap there.
        addView(topBar, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).also {
            q_2.d(it)
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(searchTopBar, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).also {
            q_2.d(it)
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // The id is generated first because the search bar's LEFT_OF rule needs it to place the
        // bar before the button.
        val cancelBtnId = View.generateViewId()
        cancelSearchBtn = searchTopBar.addRightTextButton("取消", cancelBtnId)
        searchTopBar.topBar.addView(searchBar, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            dip(36),
        ).also {
            it.addRule(RelativeLayout.CENTER_VERTICAL)
            it.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            it.addRule(RelativeLayout.LEFT_OF, cancelBtnId)
            it.leftMargin = dip(20)
        })
        // The scroll layout is anchored under topBar, not searchTopBar. Search mode makes topBar
        // INVISIBLE rather than GONE, so it still takes up its space and the content below keeps
        // its position.
        addView(searchScrollLayout, ConstraintLayout.LayoutParams(0, 0).also {
            q_2.d(it)
            it.topToBottom = topBar.id
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(emptyView, LayoutParams(0, 0).also {
            q_2.d(it)
            it.topToBottom = topBar.id
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }

    fun setSearchMode(isSearchMode: Boolean) {
        if (isSearchMode) {
            topBar.visibility = View.INVISIBLE
            searchTopBar.visibility = View.VISIBLE
            searchScrollLayout.isEnabled = false
        } else {
            topBar.visibility = View.VISIBLE
            searchTopBar.visibility = View.GONE
            searchScrollLayout.isEnabled = true
        }
    }

}
