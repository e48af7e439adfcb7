package app.chat

import data.store.LevelDbStore
import app.db.adapter.HearDatabase
import app.getLogger
import app.hear.store.ChatMsg
import app.jsonmodel.AppJson
import app.sync.update.TokenSet
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.Transacter as d_2
import com.tencent.weread.ds.hear.chat.ChatListResp
import com.tencent.weread.ds.hear.chat.ChatMsgTO
import com.tencent.weread.ds.hear.chat.ContentUuidTO
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Transaction body that applies one chat list sync response and leaves the max sequence in result
 * for the caller.
 */
class ChatListSyncTransaction(
    private val db: d_2,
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
            "syncList: delete msgs ${resp.deleteMsgIds.size}, update msg list ${resp.chatLists.size}"
        )
        
        val chatIds = resp.deleteMsgIds

        val isExpanded = expanded.element

        // An empty chatLists skips every write, including deleteMsgIds; only the max sequence is
        // still read.
        if (resp.chatLists.isNotEmpty()) {
            if (chatIds.isNotEmpty()) {
                database.chatMsgQueries.deleteChatMsgs(chatIds)
            }

            val chatEntries = mutableListOf<Pair<ChatMsg, Long?>>()
            
            resp.chatLists.forEach { chatList ->
                chatList.msgs.forEach { msgJson ->
                    val msgTO = AppJson.json.decodeFromJsonElement<ChatMsgTO>(msgJson)
                    val uuidTO = AppJson.json.decodeFromJsonElement<ContentUuidTO>(msgTO.content)

                    // A synced message is stored as deleted when its chatId also appears in
                    // deleteMsgIds.
                    val chatMsg = ChatMsg(
                        chatId = msgTO.chatId,
                        targetVid = chatList.chatId,
                        isRead = msgTO.isRead,
                        isDelete = chatIds.contains(msgTO.chatId), // Logic: if it's in the delete list
                        content = msgJson.toString()
                    )
                    
                    // Null means no pending local send matched this message's content uuid.
                    val matchedSendId: Long? = sendTokens.matchToken(uuidTO.uuid)
                    chatEntries.add(Pair(chatMsg, matchedSendId))
                }
            }

            // Sort entries
            if (chatEntries.size > 1) {
                chatEntries.sortWith(ChatItemComparator())
            }

            chatEntries.forEach {
                val sendId: Long? = it.second
                // A matched local send is linked to the server chatId with state 0 before the
                // server row is written.
                if (sendId != null) {
                    database.localChatMsgQueries.updateSendStateForChat(it.first.chatId, sendId, 0L)
                }
                
                database.chatMsgQueries.updateChatMsg(
                    isRead = it.first.isRead,
                    isDelete = it.first.isDelete,
                    content = it.first.content,
                    chatId = it.first.chatId,
                    targetVid = it.first.targetVid
                )
            }

            // When expanded, every synced message's local copy is flagged deleted; otherwise only
            // the target ids are appended to levelDb.
            if (isExpanded) {
                val chatMsgIds = chatEntries.map { entry: Pair<ChatMsg, Long?> -> entry.first.chatId }
                database.localChatMsgQueries.updateDeletedByIds(true, chatMsgIds)
            } else {
                val targetIds = resp.chatLists.map { it.chatId }
                ChatDomainService.appendTargets(levelDb, targetIds)
            }
        }
        
        // Runs whether or not anything was written, so result is always set.
        result.element = ChatDomainService.queryMaxSeq(database, null)
    }
}
