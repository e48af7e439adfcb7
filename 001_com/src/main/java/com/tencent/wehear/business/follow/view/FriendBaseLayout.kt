/*
 * Base layout for scrollable friend lists: it creates a FriendListAdapter and routes the loader's
 * results, search-key changes and retry requests to that adapter or to listLoader. The adapter is
 * not attached to recyclerView here; FriendPagerLayout wraps it in a ConcatAdapter. Call setup to
 * start the first load.
 */
package com.tencent.wehear.business.follow.view

import android.content.Context
import com.tencent.wehear.business.follow.FriendListAdapter
import com.tencent.wehear.business.follow.FriendListData
import com.tencent.wehear.business.follow.FriendListLoader
import com.tencent.wehear.business.follow.FriendViewModel
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.qmuiteam.qmui.kotlin.skin

/**
 * 可滚动好友列表页
 */
abstract class FriendBaseLayout(
    context: Context,
    val friendViewModel: FriendViewModel,
    val listLoader: FriendListLoader,
    emptyText: String
) : FriendWithSearchBaseLayout(context, emptyText) {
    val listAdapter: FriendListAdapter

    init {
        listAdapter = FriendListAdapter()
        // Lets list items scroll under the recycler view's padding instead of being clipped at it.
        recyclerView.clipToPadding = false
        recyclerView.layoutManager = MatchParentLinearLayoutManager(context)

        // The empty view and the layout itself use the same skin background attribute, so both
        // follow skin changes alike.
        emptyView.skin {
            background(2130969996)
        }

        skin {
            background(2130969996)
        }
    }

    protected override fun renderResult(presentList: FriendListData, hasMore: Boolean) {
        listAdapter.setItems(presentList.items)
    }

    protected override fun onSearchKeyChanged(key: String) {
        listAdapter.setSearchKey(key)
    }

    protected override fun onRetry() {
        listLoader.loadFriends(true)
    }

    /** Starts the first load of the list. */
    fun setup() {
        listLoader.loadFriends()
    }
}
