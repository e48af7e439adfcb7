/*
 * Sends text to the chat vid, rethrowing cancellation and turning any other failure into a toast
 * plus an error log that includes the throwable's text.
 */
package chat.callbacks

import app.central.AppLoggers
import app.chat.ChatService
import app.recorder.ToastUtil
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun sendTextMessageCoroutine(vid: Long, text: String, fragment: com.tencent.wehear.business.chat.ChatFragment) {
    try {
        ChatService.sendTextMsg(vid, text)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        ToastUtil.showToast("发送失败")
        AppLoggers.defaultLogger.error(fragment.TAG, "send msg to vid: $vid error happen: $t")
    }
}
