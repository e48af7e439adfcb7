package com.tencent.wehear.module.share

/**
 * Share target codes passed to LogCollect.logAppShare, as the album share dialogs use them:
 * 1 WeChat chat, 2 WeChat timeline, 3 in-app (private message / QQ), 4 other apps,
 * 5 save to the local album, 7 Weibo.
 */
object ShareLogAction {
    const val share_to_wx_chat = 1
    const val share_to_wx_timeline = 2
    const val share_in_app = 3
    const val share_to_other = 4
    const val share_to_save_local = 5
    const val share_to_weibo = 7
}
