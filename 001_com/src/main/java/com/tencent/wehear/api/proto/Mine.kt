package com.tencent.wehear.api.proto

/**
 * Compared with WelfareGuideItem.type in isFriendHelpType, together with the source check.
 */
const val WELFARE_TYPE_FRIEND_HELP = "friendHelp"  // 好友助力
const val WELFARE_TYPE_UNLOCK_TRACK = "unlockTrack"  // 解锁单集

// 以 source 和 type 两个字段判断是否为好友助力 item
fun WelfareGuideItem.isFriendHelpType() = source == 5 && type == WELFARE_TYPE_FRIEND_HELP
