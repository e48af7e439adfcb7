/*
 * Group picker screen: a sticky list with a search box above it, fed by a FriendGroupAdapter and
 * laid out with a MatchParentLinearLayoutManager.
 */
package com.tencent.wehear.business.follow.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.arch.SearchStickyListLayoutComponent
import com.tencent.wehear.business.follow.FriendGroupAdapter
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

open class FriendGroupSelectLayout(context: Context) :
    SearchStickyListLayoutComponent<GroupProfile, GroupItem>(context) {
    private val layoutManager = MatchParentLinearLayoutManager(context)

    val adapter = FriendGroupAdapter()

    init {
        stickyLayout.setAdapter(adapter)
        stickyLayout.setLayoutManager(layoutManager)
        searchScrollLayout.hint = "搜索"
        stickyLayout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state other than idle, whether dragging or settling, hides the
                // keyboard opened from the search bar, so it closes once the list moves.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    QMUIKeyboardHelper.hideKeyboard(searchBar.editText)
                }
            }
        })
    }
}
