/*
 * Registers a handler that decodes a delete-messages request, passes its vid and local ids to
 * ChatService.deleteMsgs, and wraps the result.
 */
package app.reactnative.wizard

import app.chat.ChatService
import com.tencent.weread.ds.hear.rn.DeleteChatMsgsViewReq
import com.tencent.weread.ds.hear.rn.DeleteChatMsgsViewResp

val DeleteChatMsgsBlock: RnMethodBuilder.() -> Unit = {
    setHandler {
        val req = it.asData<DeleteChatMsgsViewReq>()
        req.run {
            val resp = ChatService.deleteMsgs(vid, _localIds)
            DeleteChatMsgsViewResp(resp)
        }
    }
}
