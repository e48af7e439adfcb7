/*
 * Sends a chat text message. Any Throwable is logged and reported as failure by toast.
 */
package com.tencent.wehear.ds

import android.util.Log
import app.chat.ChatService

suspend fun sendDataAction(vid: Long, text: String, fragment: DataSourceTestFragment) {
    try {
        ChatService.sendTextMsg(vid, text)
        DataSourceTestFragment.showToast(fragment, "发送成功")
    } catch (e: Throwable) {
        Log.w(fragment.TAG, "onCreateView: failed", e)
        DataSourceTestFragment.showToast(fragment, "发送失败")
    }
}
