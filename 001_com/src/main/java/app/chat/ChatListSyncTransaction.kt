/*
 * Applies one chat-list sync response inside a SQLDelight transaction. It removes deleted chat
 * ids, then decodes each returned message, matches it against pending send tokens, sorts the
 * entries and writes them. Finally it either flags the local copies or appends the lists' target
 * vids to LevelDB. The expanded flag comes in and the max sequence goes out through the Ref
 * holders, so the caller should read result only after the transaction has run.
 */
package app.chat

import data.store.LevelDbStore
import app.db.adapter.HearDatabase
import app.getLogger
import app.hear.store.ChatMsg
import app.jsonmodel.AppJson
import app.sync.update.TokenSet
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.chat.ChatListResp
import com.tencent.weread.ds.hear.chat.ChatMsgTO
import com.tencent.weread.ds.hear.chat.ContentUuidTO
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.decodeFromJsonElement

class ChatListSyncTransaction(
    private val db: Transacter,
    private val resp: ChatListResp,
    private val levelDb: LevelDbStore,
    private val expanded: Ref.BooleanRef,
    private val sendTokens: TokenSet,
    private val result: Ref.ObjectRef<Any?>
) : (TransactionWithoutReturn) -> Unit {

    override fun invoke(transaction: TransactionWithoutReturn) {
        val database = db as HearDatabase
        
        getLogger().e(
            "ChatService",
            "syncList: delete msgs ${resp.delChatMsgs.size}, update msg list ${resp.chatMsgs.size}"
        )
        
        // The deleted ids are also used below to set is_delete on any message that appears in both
        // lists.
        val chatIds = resp.delChatMsgs

        val isExpanded = expanded.element

        if (chatIds.isNotEmpty()) {
            database.chatMsgQueries.deleteChatMsgs(chatIds)
        }

        // An empty chatLists skips every other write; only the max sequence is still read.
        if (resp.chatMsgs.isNotEmpty()) {
            val chatEntries = mutableListOf<Pair<ChatMsg, Long?>>()
            
            resp.chatMsgs.forEach { chatList ->
                chatList.msgs.forEach { msgJson ->
                    val msgTO = AppJson.json.decodeFromJsonElement<ChatMsgTO>(msgJson)
                    // The message content is decoded a second time only to get its uuid for token
                    // matching.
                    val uuidTO = AppJson.json.decodeFromJsonElement<ContentUuidTO>(msgTO.content)

                    val chatMsg = ChatMsg(
                        chat_id = msgTO.chatId,
                        target_vid = chatList.vid,
                        is_read = msgTO.isRead,
                        is_delete = chatIds.contains(msgTO.chatId), // Logic: if it's in the delete list
                        content = msgJson.toString()
                    )
                    
                    // A non-null id ties this server message to a locally sent one, whose send
                    // state is updated when the entry is written.
                    val matchedSendId: Long? = sendTokens.matchToken(uuidTO.uuid)
                    chatEntries.add(Pair(chatMsg, matchedSendId))
                }
            }

            // Sort entries
            if (chatEntries.size > 1) {
                // Writes then run in ChatItemComparator order; a list of one entry is left as it
                // is.
                chatEntries.sortWith(ChatItemComparator())
            }

            chatEntries.forEach {
                val sendId: Long? = it.second
                if (sendId != null) {
                    database.localChatMsgQueries.updateSendStateForChat(it.first.chat_id, sendId, 0)
                }
                
                database.chatMsgQueries.updateChatMsg(
                    is_read = it.first.is_read,
                    is_delete = it.first.is_delete,
                    content = it.first.content,
                    chat_id = it.first.chat_id,
                    target_vid = it.first.target_vid
                )
            }

            // When expanded, local messages with the synced chat ids are marked deleted; otherwise
            // the vids of every returned list are appended to LevelDB through ChatDomainService.
            if (isExpanded) {
                val chatMsgIds = chatEntries.map { entry: Pair<ChatMsg, Long?> -> entry.first.chat_id }
                database.localChatMsgQueries.updateDeletedByIds(true, chatMsgIds)
            } else {
                val targetIds = resp.chatMsgs.map { it.vid }
                ChatDomainService.appendTargets(levelDb, targetIds)
            }
        }
        
        // This runs even when the response had no messages, so the caller always gets the current
        // max sequence.
        result.element = ChatDomainService.queryMaxSeq(database, null)
    }
}
