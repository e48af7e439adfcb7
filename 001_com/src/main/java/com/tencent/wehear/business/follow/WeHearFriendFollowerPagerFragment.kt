/*
 * Follower tab of the friend pager. It supplies the ViewModel's follower loader, an empty-list
 * text, and a title that starts with the count appended through appendDinMediumSpan.
 */
package com.tencent.wehear.business.follow

import android.text.SpannableStringBuilder
import span.appendDinMediumSpan

class WeHearFriendFollowerPagerFragment : WeHearFriendPagerFragment() {

    /**
     * Lazy, so the ViewModel is looked up on first use rather than at construction.
     */
    private val loader: FriendListLoader by lazy {
        getViewModel().followerLoadService
    }

    override fun getEmptyText(): String {
        return "暂无好友关注"
    }

    override fun getPageTitle(count: Int): CharSequence {
        return SpannableStringBuilder()
            .apply { appendDinMediumSpan(count.toString()) }
            .append(" 人关注我")
    }

    override fun getFriendListLoader(): FriendListLoader {
        return loader
    }
}
