package app.chat

import app.leveldb.CacheKey
import app.util.Clock
import com.tencent.weread.ds.hear.chat.ChatMsgTO
import com.tencent.weread.ds.hear.chat.ChatMsgVO
import app.currentAccount
import app.logger
import app.datasource.getUserId as userId
import app.db.adapter.HearDatabase
import kotlinx.serialization.json.jsonObject as asJsonObject
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import app.recorder.getSet
import app.recorder.putSet
import po.DbResult
import po.EmptyDbResult
import po.toSet
import app.hear.store.LocalChatMsg
import app.jsonmodel.AppJson
import app.jsonmodel.EMPTY_OBJECT as defaultJsonObject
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
            db.downloadService.selectMaxSeqByTarget(conversationId, false, false)
                ?: db.downloadService.selectMaxSeq(false, false)
        } else {
            db.downloadService.selectMaxSeq(false, false)
        }.executeAsOne()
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
                msg.msg_content?.let { AppJson.json.encodeToJsonElement(it).asJsonObject } ?: defaultJsonObject,
                msg.intro ?: "",
                userId(currentAccount()),
                msg.target_vid,
            ).let { AppJson.json.encodeToJsonElement(it).asJsonObject }

        return ChatMsgVO(
            msg.id,
            msg.target_vid,
            msg.is_read,
            jsonObj,
            msg.send_state,
            msg.local_extra?.parseJson()?.asJsonObject,
        )
    }

    private const val TAG = "ChatDomainService"
}
