/*
 * Sends each image to the chat vid in turn; a failure shows a toast and logs an error, then the
 * loop goes on with the next image.
 */
package chat.callbacks

import app.central.AppLoggers
import app.chat.ChatService
import app.datasource2.UriRef
import app.recorder.ToastUtil
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun sendImagesCoroutine(images: List<ImageItemViewModule>, vid: Long, fragment: com.tencent.wehear.business.chat.ChatFragment) {
    for (image in images) {
        try {
            ChatService.sendImgMsg(vid, UriRef(image.uri))
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            ToastUtil.showToast("发送失败")
            AppLoggers.defaultLogger.error(fragment.TAG, "send img to vid: $vid error happen", t)
        }
    }
}
