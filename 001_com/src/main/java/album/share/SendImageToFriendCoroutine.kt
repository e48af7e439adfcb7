/*
 * Opens the chat session page for one user by building a chatSession scheme URL carrying the
 * user's vid and passing it to the scheme matcher from Koin, then sends the image to that user
 * through ChatService.
 */
package album.share

import android.net.Uri
import app.central.SchemeMatcher
import app.chat.ChatService
import app.datasource2.UriRef
import app.central.AppLoggers.logger
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import com.tencent.wehear.module.share.ReactSharePopupController
import com.tencent.weread.ds.hear.user.UserTO
import org.koin.core.context.GlobalContext

// 打开与该用户的会话页，并发送图片消息
class SendImageToFriendCoroutine(
    private val user: UserTO,
    private val imageUri: Uri,
    private val controller: ReactSharePopupController,
) {
    suspend fun execute() {
        val builder = SchemeUrls.create("chatSession", false)
        builder.put("sessionVid", user.vid)
        val url = builder.build()
        val schemeMatcher: SchemeMatcher = GlobalContext.get().get()
        schemeMatcher.matches(url)
        // Only the send is guarded: any Throwable from it is logged and shown as a failure toast,
        // never rethrown, while a failure in matching above is not caught here.
        try {
            ChatService.sendImgMsg(user.vid, UriRef(imageUri))
        } catch (th: Throwable) {
            logger().error(controller.TAG, "sendImageToFriend: send failed")
            ToastUtil.show("发送失败")
        }
    }
}
