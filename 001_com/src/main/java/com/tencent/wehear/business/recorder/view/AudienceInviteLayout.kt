/*
 * A friend picker built on FriendInviteBaseLayout: one recycler view chains a header, a
 * follow-count row, the audience list and the base class's load-more adapter through a
 * ConcatAdapter. The overrides forward loading to the injected FriendListLoader, and loaded users
 * and search keywords to AudienceListAdapter. The header adapter reports offsets that push the
 * empty view down so it stays below the header. RecyclerTopBarHelper ties the top bar to the
 * list's scrolling.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import com.tencent.wehear.business.follow.FollowCountAdapter
import com.tencent.wehear.business.follow.FriendListLoader
import com.tencent.wehear.business.recorder.view.FriendInviteBaseLayout
import com.tencent.wehear.business.recorder.AudienceListAdapter
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.wehear.ui.helper.RecyclerTopBarHelper
import com.tencent.weread.ds.hear.user.UserProfile
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

class AudienceInviteLayout(context: Context, val listLoader: FriendListLoader): FriendInviteBaseLayout(context, "暂无关注好友") {

    val headerAdapter = AudienceHeaderAdapter()
    val listAdapter = AudienceListAdapter()
    val followCountAdapter = FollowCountAdapter()

    init {
        recyclerView.apply {
            clipToPadding = false
            layoutManager = MatchParentLinearLayoutManager(context)
            // The adapter order is the display order: the header comes first and the load-more
            // footer last.
            adapter = ConcatAdapter(headerAdapter, followCountAdapter, listAdapter, loadMoreAdapter)
        }

        // 空态视图顶部随头部高度下移
        headerAdapter.setOnScrolled {
            // Example: if the header reports 100px, topMargin becomes 100px plus 48dp. Layout is
            // requested only when that value differs from the current margin, so repeated equal
            // callbacks cost nothing.
            val topMargin = it + dip(48)
            if (topMargin != (emptyView.layoutParams as ConstraintLayout.LayoutParams).topMargin) {
                (emptyView.layoutParams as ConstraintLayout.LayoutParams).topMargin = topMargin
                emptyView.requestLayout()
            }
        }
        emptyView.skin {
            background(2130969999)
        }

        // The keyboard's search action only hides the keyboard here; filtering happens through
        // onSearchKeyword.
        setOnImeSearchClick {
            QMUIKeyboardHelper.hideKeyboard(this)
        }
        skin { background(2130969999) }

        RecyclerTopBarHelper.attach(
            recyclerView = recyclerView,
            topBar = topBar
        )
    }

    override fun onSearchKeyword(keyword: String) {
        listAdapter.applyKeyword(keyword)
    }

    override fun loadFriends() {
        listLoader.loadFriends(true)
    }

    override fun onFriendsLoaded(userList: List<UserProfile>) {
        listAdapter.setData(userList)
    }

    /**
     * Left empty because this screen ignores both the content scroll distance and search clearing.
     */
    override fun onContentScrolled(distance: Int) {
    }

    override val defaultEmptyTitle: String
        get() = "暂无关注好友"

    override fun onSearchCleared() {
    }
}
