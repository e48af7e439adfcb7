/*
 * Supplies the WeChat friend page: the view model's weChatFriendLoadService becomes its loader on
 * first use. Titles show a count, so position 12 yields "共 12 人", with 12 in a DIN medium span.
 */
package com.tencent.wehear.business.follow

import android.text.SpannableStringBuilder
import span.appendDinMediumSpan

class WeHearFriendWeChatPagerFragment : WeHearFriendPagerFragment() {

    private val loader: FriendListLoader by lazy {
        getViewModel().weChatFriendLoadService
    }

    override fun getFriendListLoader(): FriendListLoader {
        return loader
    }

    override fun getEmptyText(): String {
        return "暂无好友关注"
    }

    override fun getPageTitle(position: Int): CharSequence {
        return SpannableStringBuilder("共 ").apply {
            appendDinMediumSpan(position.toString())
        }.append(" 人")
    }
}
