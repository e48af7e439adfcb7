/*
 * Following tab of the friend pager. It supplies the ViewModel's following loader, an empty-list
 * text, and a title with the count appended through appendDinMediumSpan.
 */
package com.tencent.wehear.business.follow

import android.text.SpannableStringBuilder
import span.appendDinMediumSpan

class WeHearFriendFollowPagerFragment : WeHearFriendPagerFragment() {

    /**
     * Lazy, so the ViewModel is looked up on first use rather than at construction.
     */
    private val loader: FriendListLoader by lazy {
        getViewModel().followingLoadService
    }

    override fun getEmptyText(): String {
        return "暂无关注好友"
    }

    override fun getPageTitle(count: Int): CharSequence {
        return SpannableStringBuilder("已关注 ").apply { appendDinMediumSpan(count.toString()) }
            .append(" 人")
    }

    override fun getFriendListLoader(): FriendListLoader {
        return loader
    }
}
