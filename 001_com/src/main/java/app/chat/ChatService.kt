package app.chat

import app.db.adapter.HearDatabase
import app.db.adapter.executeTxSuspend
import app.db.adapter.readChangeCount
import app.hear.store.ChatMsg
import app.hear.store.LocalChatMsg
import app.ids.LocalIdResolver
import app.jsonmodel.LocalId
import app.jsonmodel.LongEntityId
import app.jsonmodel.StringLocalId
import app.logger
import app.sync.update.ChatMsgContentSendTask
import data.store.LevelDbStore
import com.tencent.weread.ds.hear.chat.ChatListVO
import com.tencent.weread.ds.hear.chat.ChatMsgContent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ChatService {
    lateinit var db: HearDatabase
    lateinit var levelStore: LevelDbStore

    // id 转换
    val parseVid: (String) -> Long = { it.toLong() }
    val toStringLocalId: (Long) -> StringLocalId = { StringLocalId(it.toString()) }
    val toLongEntityId: (Long) -> LongEntityId = { LongEntityId(it) }
    fun localIdMapper(resolver: LocalIdResolver) = { id: LocalId -> resolver.resolve(id, false) }

    // 按最后一条消息倒序排列，没有消息的会话排在最后
    fun sortChatList(list: List<ChatListVO>): List<ChatListVO> =
        list.sortedBy { chat -> chat.msgs.lastOrNull()?.let { -it.chatId } ?: Long.MAX_VALUE }

    fun removeTarget(targetVid: Long): Long? {
        // Removal and the seq read share one transaction, so the returned seq reflects the
        // removal.
        return db.transactionWithResult {
            with(ChatDomainService) { db.removeTargetInList(levelStore, targetVid) }
            ChatDomainService.queryMaxSeq(db, null)
        }
    }
    suspend fun updateMsgUuidAndParseNewContent(uuid: Long, content: ChatMsgContent) {
        db.executeTxSuspend {
            chatDao().updateMsgContent(content, uuid)
        }
    }
    suspend fun deleteMsgs(targetVid: Long, delChatIdSet: Set<Long>): Pair<Long?, Long?> {
        var msgSeq: Long? = null
        var listSeq: Long? = null
        db.executeTxSuspend {
            chatDao().markMsgsDeleted(true, targetVid, delChatIdSet)
            // Both seqs are read inside the same transaction, so they include the deletion. A
            // target gives that conversation's max seq, and null gives the whole list's.
            msgSeq = ChatDomainService.queryMaxSeq(this, targetVid)
            listSeq = ChatDomainService.queryMaxSeq(this, null)
        }
        return msgSeq to listSeq
    }
    suspend fun handleSendingError(uuid: Long) {
        db.executeTxSuspend {
            // 3: 发送失败
            chatDao().updateSendState(3, uuid)
        }
    }
    suspend fun markListRead(targetVid: Long): Long? {
        var seq: Long? = null
        db.executeTxSuspend {
            chatDao().markListRead(true, targetVid)
            seq = ChatDomainService.queryMaxSeq(this, null)
        }
        return seq
    }
    suspend fun resendMsg(msg: LocalChatMsg, task: ChatMsgContentSendTask) {
        var changed = 0L
        db.executeTxSuspend {
            // 发送失败(3)的消息改回发送中(2)
            chatDao().updateSendStateFor(2, 3, msg.id)
            changed = readChangeCount(chatDao().changes())
        }
        // Only launch when the 3→2 update changed a row. A message that is not in the failed state
        // matches nothing, so repeated calls cannot start a second send.
        if (changed > 0) {
            // This runs after the transaction has committed and outlives the caller. Errors are
            // only logged here, so the message keeps state 2 after a failed resend.
            GlobalScope.launch {
                try {
                    sendMsg(msg.targetVid, msg.id, task)
                } catch (e: Throwable) {
                    logger.error("ChatService", "resendMsg: failed", e)
                }
            }
        }
    }
    suspend fun sendMsg(targetVid: Long, tempId: Long, task: ChatMsgContentSendTask) {
        // The network send happens before the transaction, so if it throws, no local row is
        // touched.
        val resp = task.send(targetVid, tempId)
        val localMsgContent = task.localContent
        db.executeTxSuspend {
            // 更新发送状态和chatId
            chatDao().updateChatMsgId(resp.chatId, tempId, 0)
            // 更新全文检索索引
            configService().save(ChatMsg(
                uuid = resp.chatId,
                targetVid = targetVid,
                isMe = true,
                role = false,
                content = localMsgContent
            ))
        }
    }

}
