package com.tencent.wehear.business.follow

import com.tencent.weread.ds.hear.user.UserProfile

/**
 * One state of a friend list page: the recent friends shown on top (null when the page has none),
 * the friends, whether loading failed, and packageId, the loader's refresh count (or a total the
 * search copies along; -1 before anything loaded).
 */
class FriendListData(
    val recentFriendList: List<UserProfile>?,
    val friendList: List<UserProfile>,
    val loadError: Boolean,
    val packageId: Int
) {
    val list: List<UserProfile> get() = friendList
    val items: List<UserProfile> get() = friendList
    val isError: Boolean get() = loadError
    val totalCount: Int get() = packageId
    val extra: Int get() = packageId
}
