/*
 * Friend pager tab that shows a count header above the friend list and builds search results from
 * the view model's follower and following loaders rather than from the given source.
 */
package com.tencent.wehear.business.follow.view

import android.content.Context
import androidx.recyclerview.widget.ConcatAdapter
import com.tencent.wehear.business.follow.FollowCountAdapter
import com.tencent.wehear.business.follow.FriendListData
import com.tencent.wehear.business.follow.FriendListLoader
import com.tencent.wehear.business.follow.FriendViewModel
import com.tencent.weread.ds.hear.user.UserProfile

class FriendPagerLayout(
    context: Context,
    friendViewModel: FriendViewModel,
    listLoader: FriendListLoader,
    emptyText: String,
    val headerTextMaker: (count: Int) -> CharSequence
) : FriendBaseLayout(context, friendViewModel, listLoader, emptyText) {
    val followCountAdapter = FollowCountAdapter()

    init {
        // The count header row comes before the friend rows.
        recyclerView.adapter = ConcatAdapter(followCountAdapter, listAdapter)
    }

    override fun renderResult(presentList: FriendListData, hasMore: Boolean) {
        super.renderResult(presentList, hasMore)
        val count = presentList.items.size
        // An empty list gives an empty header; 5 items give headerTextMaker(5).
        followCountAdapter.setHeaderText(if (count <= 0) "" else headerTextMaker(count))
    }

    override suspend fun filterSearchResult(
        source: FriendListData,
        keyword: String
    ): FriendListData {
        // A blank keyword returns the source unchanged; otherwise the source's items are not
        // searched, only the loaders' current UI states, and names are matched case-sensitively.
        if (keyword.isNullOrBlank()) {
            return source
        }
        val result = mutableListOf<UserProfile>()
        (friendViewModel.followerLoader.uiState.value)?.items
            ?.filter {
                it.user.name.contains(keyword)
            }
            ?.let {
                result.addAll(it)
            }
        // 去重：跳过已在结果中的用户
        (friendViewModel.followingLoader.uiState.value)?.items
            ?.filter {
                it.user.name.contains(keyword)
            }
            ?.let {
                it.forEach { item ->
                    if (!result.any { it.user.vid == item.user.vid }) {
                        result.add(item)
                    }
                }
            }
        (friendViewModel.followingLoader.uiState.value)?.items
            ?.filter {
                it.user.name.contains(keyword)
            }
            ?.let {
                it.forEach { item ->
                    if (!result.any { it.user.vid == item.user.vid }) {
                        result.add(item)
                    }
                }
            }
        if (result.size > 1) {
            result.sortWith(SortComparator())
        }
        return FriendListData(null, result, false, source.extra)
    }

    /**
     * Orders by sortKey descending, since o2 is compared with o1: sortKeys 3 and 7 put 7 first.
     * Each element is cast to UserProfile, so T must be one.
     */
    class SortComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o2 as UserProfile).sortKey,
                (o1 as UserProfile).sortKey
            )
        }
    }
}
