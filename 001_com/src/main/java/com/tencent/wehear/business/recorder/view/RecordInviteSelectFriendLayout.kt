/*
 * A friend selection screen for recording invites, built on FriendInviteBaseLayout. Its recycler
 * chains a share adapter, the friend list and the load-more adapter, while loaded users and search
 * keywords go to FriendListAdapter. A RecordInviteInfoLayout is pinned to the bottom and stays
 * hidden until updateAvatars receives a non-empty list. At that point the bar shows those avatars
 * and the list gains bottom padding. Offsets from the share adapter push the empty view down, and
 * the top bar follows the list's scrolling.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import com.tencent.wehear.business.follow.FriendListAdapter
import com.tencent.wehear.business.follow.FriendListLoader
import com.tencent.wehear.business.recorder.view.FriendInviteBaseLayout
import com.tencent.wehear.business.recorder.WechatShareAdapter
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.wehear.ui.helper.RecyclerTopBarHelper
import com.tencent.weread.ds.hear.user.UserProfile
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.tencent.weread.ds.hear.user.UserTO

class RecordInviteSelectFriendLayout(
    context: Context,
    val listLoader: FriendListLoader
) : FriendInviteBaseLayout(context, "暂无关注好友") {

    val recordInviteInfoLayout = RecordInviteInfoLayout(context).apply {
        id = View.generateViewId()
        // It starts hidden, and updateAvatars is the only method here that toggles it.
        visibility = GONE
    }
    val wechatShareAdapter = WechatShareAdapter()
    val listAdapter = FriendListAdapter()

    init {
        recyclerView.apply {
            // With clipToPadding false, rows can still draw in the bottom padding that
            // updateAvatars adds, instead of being cut off at the padding edge.
            clipToPadding = false
            layoutManager = MatchParentLinearLayoutManager(context)
            adapter = ConcatAdapter(wechatShareAdapter, listAdapter, loadMoreAdapter)
        }
        addView(
            recordInviteInfoLayout,
            ConstraintLayout.LayoutParams(
                0,
                wrapContent
            ).apply {
                alignParentHor()
                // Width 0 between both horizontal parent constraints stretches the bar edge to
                // edge, and this constraint pins it to the bottom.
                bottomToBottom = constraintParentId
            }
        )
        // 空态视图顶部随头部高度下移
        wechatShareAdapter.setOnScrolled {
            // Same rule as the header offset: a reported 100px gives 100px plus 48dp, and the
            // layout is only redone when the margin actually changes.
            val topMargin = it + dip(48)
            if (topMargin != (emptyView.layoutParams as ConstraintLayout.LayoutParams).topMargin) {
                (emptyView.layoutParams as ConstraintLayout.LayoutParams).topMargin = topMargin
                emptyView.requestLayout()
            }
        }
        emptyView.skin {
            background(2130969999)
        }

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
        listAdapter.setSearchKey(keyword)
    }

    override fun loadFriends() {
        listLoader.loadFriends(true)
    }

    override fun onFriendsLoaded(userList: List<UserProfile>) {
        listAdapter.setItems(userList)
    }

    /**
     * Empty overrides: this screen does nothing on content scroll or when the search is cleared.
     */
    override fun onContentScrolled(distance: Int) {
    }

    override val defaultEmptyTitle: String
        get() = "暂无关注好友"

    override fun onSearchCleared() {
    }

    fun updateAvatars(userList: List<UserTO>) {
        // toMutableList always creates a new list, so the adapter never holds the caller's list
        // instance.
        recordInviteInfoLayout.avatarAdapter.setData(userList.toMutableList())
        if (userList.isNotEmpty()) {
            recordInviteInfoLayout.visibility = VISIBLE
            // Reserves 112dp at the bottom of the list while the bar is shown. An empty list takes
            // the else branch, hiding the bar and resetting the padding to 0.
            QMUIViewHelper.setPaddingBottom(recyclerView, dip(112))
        } else {
            recordInviteInfoLayout.visibility = GONE
            QMUIViewHelper.setPaddingBottom(recyclerView, 0)
        }
    }
}
