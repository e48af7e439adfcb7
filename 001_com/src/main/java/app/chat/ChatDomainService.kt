package app.chat

import app.leveldb.CacheKey
import app.util.Clock
import com.tencent.weread.ds.hear.chat.ChatMsgTO
import com.tencent.weread.ds.hear.chat.ChatMsgVO
import app.currentAccount
import app.logger
import app.datasource.getUserId
import app.db.adapter.HearDatabase
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import app.recorder.getSet
import app.recorder.putSet
import po.DbResult
import po.EmptyDbResult
import po.toSet
import app.hear.store.ChatMsg
import app.hear.store.LocalChatMsg
import app.sync.update.TokenSet
import com.tencent.weread.ds.hear.chat.ChatListResp
import com.tencent.weread.ds.hear.chat.ChatMsgContent
import com.tencent.weread.ds.hear.chat.ChatSendResp
import kotlin.jvm.internal.Ref
import app.jsonmodel.AppJson
import app.jsonmodel.EMPTY_OBJECT
import app.jsonmodel.parseJson
import data.store.LevelDbStore

internal object ChatDomainService {

    val listKeys = CacheKey("chat_list", "target_list")

    fun getTargetList(levelDb: LevelDbStore): DbResult<String> {
        return levelDb.getSet(listKeys) ?: EmptyDbResult
    }

    /**
     * Falls back to the global max seq when no conversation is given or the target has no rows.
     */
    fun queryMaxSeq(db: HearDatabase, conversationId: Long?): Long {
        return if (conversationId != null) {
            db.downloadService.selectMaxSeqByTarget(conversationId, false, false).executeAsOneOrNull()
                ?: db.downloadService.selectMaxSeq(false, false).executeAsOne()
        } else {
            db.downloadService.selectMaxSeq(false, false).executeAsOne()
        }
    }

    fun appendTargets(
        levelDb: LevelDbStore,
        newTargets: Collection<Long>,
    ) {
        // Targets are stored as decimal strings, so new ids are added in that form too.
        val targetList = getTargetList(levelDb).toSet()
        val newTargetList = HashSet(targetList).apply {
            newTargets.forEach { add("$it") }
        }
        // Equal sizes mean every new id was already present, so the write is skipped.
        if (targetList.size == newTargetList.size) {
            logger().e(TAG, "appendTargetList: nothing changed")
            return
        }
        levelDb.putSet(listKeys, newTargetList)
    }

    fun toChatMsgVO(
        msg: LocalChatMsg,
        rawJson: String?,
    ): ChatMsgVO {
        // Without raw JSON, a ChatMsgTO is built from the local message. It gets -1 as id, now as
        // creation when unset, type 0 when there is no content, and the current account's user id.
        val jsonObj = rawJson?.let { AppJson.json.decodeFromString<JsonObject>(it) }
            ?: ChatMsgTO(-1L,
                msg.create_time ?: Clock.now(),
                msg.msg_content?.type ?: 0,
                true,
                msg.msg_content?.let { AppJson.json.encodeToJsonElement(it).jsonObject } ?: EMPTY_OBJECT,
                msg.intro ?: "",
                getUserId(currentAccount()),
                msg.target_vid,
            ).let { AppJson.json.encodeToJsonElement(it).jsonObject }

        return ChatMsgVO(
            msg.id,
            msg.target_vid,
            msg.is_read,
            jsonObj,
            msg.send_state,
            msg.local_extra?.parseJson()?.jsonObject,
        )
    }

    /** Rows touched by the last write on this connection. */
    private fun HearDatabase.changes(): Long = downloadService.selectAllLocalIds().executeAsOneOrNull() ?: 0L

    /** Marks a message failed (send state 3). */
    fun markMsgFailed(db: HearDatabase, localId: Long) {
        db.downloadService.updateSendStateById2(3, localId)
    }

    /** Moves a failed message (3) back to sending (2); false when it was not in the failed state. */
    fun markMsgSending(db: HearDatabase, localId: Long): Boolean {
        db.downloadService.updateSendStateRange2(2, 3, localId)
        return db.changes() > 0
    }

    /** Marks every message of the conversation read and returns how many rows changed. */
    fun markListRead(db: HearDatabase, targetVid: Long): Long {
        db.downloadService.updateIsRead(true, targetVid)
        return db.changes()
    }

    fun updateMsgContent(db: HearDatabase, localId: Long, content: ChatMsgContent?) {
        db.downloadService.updateMsgContent(content, localId)
    }

    /** Marks the conversation's messages with these local ids deleted and returns how many rows changed. */
    fun deleteMsgs(db: HearDatabase, targetVid: Long, localIds: Set<Long>): Long {
        db.downloadService.updateDeletedByLocalIds(true, targetVid, localIds)
        return db.changes()
    }

    /**
     * Takes the conversation out of the target list and marks its messages deleted; returns how
     * many messages changed.
     */
    fun removeTargetFromList(db: HearDatabase, levelDb: LevelDbStore, targetVid: Long): Long {
        val targets = getTargetList(levelDb).toSet()
        if ("$targetVid" in targets) {
            levelDb.putSet(listKeys, targets - "$targetVid")
        }
        db.downloadService.updateIsDeleted(true, targetVid)
        return db.changes()
    }

    /** Adds the target to the list and inserts the message; returns the new local id. */
    fun insertMsg(db: HearDatabase, levelDb: LevelDbStore, targetVid: Long, msg: LocalChatMsg): Long {
        appendTargets(levelDb, listOf(targetVid))
        db.downloadService.insertLocalChatMsg(msg)
        return db.downloadService.countAllLocal().executeAsOne()
    }

    /** Links the sent message to its server chat id (state 0) and stores the message as the server holds it. */
    fun onMsgSent(db: HearDatabase, targetVid: Long, localId: Long, resp: ChatSendResp, json: String) {
        db.downloadService.updateSendStateForChat(resp.chatId, localId, 0)
        db.configService.insertChatMsg(ChatMsg(resp.chatId, targetVid, true, false, json))
    }

    /** Applies one chat list sync response; returns the max sequence afterwards. */
    fun updateChatListByList(db: HearDatabase, levelDb: LevelDbStore, resp: ChatListResp, expanded: Boolean, sendTokens: TokenSet): Long {
        val result = Ref.ObjectRef<Any?>()
        db.transaction(body = ChatListSyncTransaction(db, resp, levelDb, Ref.BooleanRef().apply { element = expanded }, sendTokens, result))
        return result.element as Long
    }

    private const val TAG = "ChatDomainService"
}
