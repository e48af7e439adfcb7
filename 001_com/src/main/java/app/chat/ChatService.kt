/*
 * Keeps local chat sessions and messages in the hear database and sends new messages. Each send
 * first inserts a local row in state 2, stamps it with a uuid built from a send token, uploads
 * media if needed, posts the request and records the server result. Each step reports a send state
 * to React Native: -1 after insert, 1 while uploading, 2 while sending, 3 on failure and 0 when
 * sent. Deletions, read marks and list syncs emit their change counts on updateFlow. The lateinit
 * db and levelStore fields must be set before the four methods that read them are called; every
 * other method gets its database from the coroutine context.
 */
package app.chat

import app.db.adapter.HearDatabase
import app.db.adapter.executeTxSuspend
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import po.toSet
import app.album.AlbumDomainService
import app.collections.ModelEvent
import app.datasource.requireDatabase
import app.datasource.requireUserId
import app.datasource2.UriRef
import app.events.withSendState
import app.getAppScope
import app.getDispatchers
import app.getLogger
import app.db.adapter.requireHearDatabase
import app.hear.jsontype.ChatJsonType
import app.hear.jsontype.NamedJsonType.Companion.chatListType
import app.image2.decodeBitmapInfo
import app.jsonmodel.AppJson
import app.platformApplication
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.util2.CommonUtils
import app.sync.update.UuidTokenService
import app.track.TrackDomainService
import app.user.UserService
import app.util.PlatformUtils
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.chat.ChatListResp
import com.tencent.weread.ds.hear.chat.ChatMsgTO
import com.tencent.weread.ds.hear.chat.ChatMsgVO
import com.tencent.weread.ds.hear.chat.ChatSendReq
import com.tencent.weread.ds.hear.chat.ChatSendResp
import com.tencent.weread.ds.hear.chat.ChatSessionsVO
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import com.tencent.weread.ds.sync.SyncKeyException
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

object ChatService {
    /**
     * Read only by removeTarget, updateMsgUuidAndParseNewContent(Long, ChatMsgContent),
     * handleSendingError(Long) and resendMsg(LocalChatMsg, …). Reading it before assignment throws
     * UninitializedPropertyAccessException; other methods shadow it with requireHearDatabase().
     */
    lateinit var db: HearDatabase
    /**
     * Used only by removeTarget, which passes it to removeTargetFromList where deleteList passes
     * the contact database from the coroutine context.
     */
    lateinit var levelStore: LevelDbStore

    // id 转换
    val parseVid: (String) -> Long = { it.toLong() }
    val toStringLocalId: (Long) -> StringLocalId = { StringLocalId(it.toString()) }
    val toLongEntityId: (Long) -> LongEntityId = { LongEntityId(it) }
    /**
     * Builds a mapper that resolves each id through the given resolver with false as the second
     * argument.
     */
    fun localIdMapper(resolver: LocalIdResolver) = { id: LocalId -> resolver.resolve(id, false) }

    // 按最后一条消息倒序排列，没有消息的会话排在最后
    fun sortChatList(list: List<ChatListVO>): List<ChatListVO> =
        list.sortedBy { chat -> chat.msgs.lastOrNull()?.let { -it._localId } ?: Long.MAX_VALUE }

    /**
     * Removal and the max-seq query share one transaction, so the returned seq already reflects
     * the removal; null is passed as the vid to queryMaxSeq.
     */
    fun removeTarget(targetVid: Long): Long? {
        return db.transactionWithResult {
            ChatDomainService.removeTargetFromList(db, levelStore, targetVid)
            ChatDomainService.queryMaxSeq(db, null)
        }
    }
    /**
     * Writes the given content to the row keyed by uuid. The overload taking a send task further
     * down also builds the uuid first.
     */
    suspend fun updateMsgUuidAndParseNewContent(uuid: Long, content: ChatMsgContent) {
        db.executeTxSuspend {
            ChatDomainService.updateMsgContent(db, uuid, content)
        }
    }
    /**
     * Only stores the failed state; unlike the three-argument overload it sends no event and does
     * not rethrow.
     */
    suspend fun handleSendingError(uuid: Long) {
        db.executeTxSuspend {
            // 3: 发送失败
            ChatDomainService.markMsgFailed(db, uuid)
        }
    }
    /**
     * The send is launched only when markMsgSending reports a change, so a message that is already
     * being sent is not sent a second time.
     */
    suspend fun resendMsg(msg: LocalChatMsg, task: ChatMsgContentSendTask) {
        var changed = false
        db.executeTxSuspend {
            // 发送失败(3)的消息改回发送中(2)
            changed = ChatDomainService.markMsgSending(db, msg.id)
        }
        if (changed) {
            // Removing Job detaches the send from the caller's cancellation but keeps the other
            // context elements, which sendMsg reads through requireUserId; failures are logged and
            // swallowed here.
            GlobalScope.launch(coroutineContext.minusKey(Job)) {
                try {
                    sendMsg(msg.target_vid, msg.id, task)
                } catch (e: Throwable) {
                    logger.error("ChatService", "resendMsg: failed", e)
                }
            }
        }
    }

    /**
     * Emits the removal result on updateFlow, then tells React Native that the list entry with
     * this id was deleted.
     */
    suspend fun deleteList(id: Long) {
        val contactDatabase = requireDatabase(coroutineContext)
        val db = requireHearDatabase()
        val changed = db.transactionWithResult {
            ChatDomainService.removeTargetFromList(db, contactDatabase, id)
        }
        updateFlow.emit(changed)
        val event = ModelUpdateEvent(chatListType, WizardAction.delete, ModelEvent(id.toString()), id)
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
    }

    suspend fun deleteMsgs(id: Long, ids: Set<Long>): Long {
        // An empty set returns the current max seq without a write, a flow emission or an event.
        if (ids.isEmpty()) return ChatDomainService.queryMaxSeq(requireHearDatabase(), id)
        var changed = 0L
        var maxSeq = 0L
        val db = requireHearDatabase()
        withContext(getDispatchers().io) {
            // The delete and the seq query share one transaction on the io dispatcher, so the
            // returned seq is read after the delete.
            db.transaction {
                changed = ChatDomainService.deleteMsgs(db, id, ids)
                maxSeq = ChatDomainService.queryMaxSeq(db, id)
            }
        }
        updateFlow.emit(changed)
        val ids = if (ids.isEmpty()) emptySet() else HashSet<String>(ids.size * 2).apply {
            ids.forEach { add(it.toString()) }
        }
        // React Native receives the deleted ids as strings, scoped to this chat id.
        val event = ModelUpdateEvent(ChatJsonType, WizardAction.delete, ids, id)
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
        return maxSeq
    }

    /**
     * Fetches one more row than asked for, reverses the first c rows into the result and reports
     * whether more remain.
     */
    suspend fun getChatListVO(vid: Long, user: JsonObject?, seq: Int, c: Int): ChatListVO {
        // A missing user still yields a response, with a user object holding only the vid.
        val userJson = user ?: run {
            getLogger().warn("ChatService", "getChatListVO: failed to get user from db ${vid}")
            JsonObject(mapOf("vid" to JsonPrimitive(vid)))
        }
        // one more than requested, to tell whether there are more
        val count = max(0, c) + 1
        val db = requireHearDatabase()
        val localChats = db.downloadService.selectLocalChatMsgs(vid, false, count.toLong(), seq.toLong()).executeAsList()
        val chats = if (localChats.isEmpty()) {
            emptyList()
        } else {
            // Gathers the referenced chat ids so that all contents load in one query; rows with a
            // null chat_id, or ids with no stored content, get null content.
            val refIds = HashSet<Long>()
            for (chat in localChats) {
                chat.chat_id?.let { refIds.add(it) }
            }
            val contentMap = if (refIds.isEmpty()) {
                emptyMap()
            } else {
                val map = HashMap<Long, String>()
                for (row in db.configService.selectChatMsgsByIds(refIds).executeAsList()) {
                    map[row.chatId] = row.content
                }
                map
            }
            localChats.map { chat ->
                ChatDomainService.toChatMsgVO(chat, chat.chat_id?.let { contentMap[it] })
            }
        }
        val maxSeq = ChatDomainService.queryMaxSeq(requireHearDatabase(), vid)
        // count is 1 exactly when c <= 0, so no messages are returned and hasMore only says
        // whether any row was found at seq.
        if (count == 1) {
            return ChatListVO(userJson, c, seq, chats.isNotEmpty(), maxSeq, emptyList())
        }
        // With c = 20 and 21 rows fetched, size is 20, rows 19 down to 0 are added in that order,
        // and hasMore is true because 21 > 20.
        val size = min(c, chats.size)
        val list = ArrayList<ChatMsgVO>(size)
        for (i in size - 1 downTo 0) {
            list.add(chats[i])
        }
        return ChatListVO(userJson, c, seq, chats.size > c, maxSeq, list)
    }

    /**
     * Optionally syncs first, then builds one ChatListVO per known target, sorted by unreadCount
     * with the highest first.
     */
    internal suspend fun getChatSessions(offset: Int, sync: Boolean): ChatSessionsVO {
        if (sync) syncList(false)
        val loginUser = UserService.selectLoginUserJsonObject()
        // The double toSet removes duplicate targets before the vids are loaded.
        val targetVids = ChatDomainService.getTargetList(requireDatabase(coroutineContext)).toSet().map { it.toLong() }.toSet()
        if (targetVids.isEmpty()) {
            return ChatSessionsVO(loginUser, emptyList())
        }
        val list = ArrayList<ChatListVO>(targetVids.size)
        // Users that fail to load are skipped.
        for (id in targetVids) {
            val user = UserService.selectJsonObject(id)
            if (user == null) {
                getLogger().warn("ChatService", "getChatSessions: no such user in db, may be wrong $id")
                continue
            }
            // Each session is loaded from seq 0, with offset passed as its message count c.
            list.add(getChatListVO(id, user, 0, offset))
        }
        return ChatSessionsVO(UserService.selectLoginUserJsonObject(), list.sortedWith(compareByDescending { it.unreadCount }))
    }

    internal suspend fun getList(vid: Long, seq: Int, c: Int, sync: Boolean): ChatListVO {
        if (sync) syncList(false)
        return getChatListVO(vid, UserService.selectJsonObject(vid), seq, c)
    }

    /**
     * Stores state 3, sends the failure event built by sendMsg, then always rethrows e, so callers
     * see the original exception after the failure is recorded.
     */
    suspend fun handleSendingError(e: Throwable, localId: Long, event: SendStateChangeEvent) {
        getLogger().error("ChatService", "handleSendingError: failed $localId", e)
        val db = requireHearDatabase()
        withContext(getDispatchers().io) {
            db.transaction {
                ChatDomainService.markMsgFailed(db, localId)
            }
        }
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event)
        throw e
    }

    /**
     * Marks the chat's messages read, emits the count on updateFlow, then queues an offline work
     * request.
     */
    suspend fun markListRead(vid: Long) {
        var changed = 0L
        val db = requireHearDatabase()
        withContext(getDispatchers().io) {
            db.transaction {
                changed = ChatDomainService.markListRead(db, vid)
            }
        }
        updateFlow.emit(changed)
        OfflineWorkManager.sendOfflineWorkRequest(false)
    }

    suspend fun resendMsg(localId: Long): Boolean {
        val msg = requireHearDatabase().downloadService.selectLocalChatMsg(localId).executeAsOneOrNull()
        if (msg == null) {
            getLogger().warn("ChatService", "resendMsg: no such msg $localId")
            return false
        }
        // only failed messages (state 3) are sent again
        if (msg.send_state != 3) {
            getLogger().info("ChatService", "resendMsg: ignored ${msg.send_state} $localId")
            // A message in state 2 returns true, while one already sent (state 0) returns false.
            return msg.send_state != 0
        }
        val content = msg.msg_content
        if (content == null) {
            getLogger().info("ChatService", "resendMsg: null content, just ignored $localId $msg")
            return false
        }

        // The task is rebuilt from the stored content, so the resend uses what was last written
        // for this row.
        val c = ChatMsgContentSendTask(content)
        var changed = false
        val db = requireHearDatabase()
        withContext(getDispatchers().io) {
            db.transaction {
                changed = ChatDomainService.markMsgSending(db, localId)
            }
        }
        // No change means the row had already left state 3 between the read above and this
        // transaction.
        if (!changed) {
            getLogger().info("ChatService", "resendMsg: already sending $localId")
            return true
        }
        // The send runs in the app scope, in the caller's session, and outlives this call, so true means the send was
        // started, not that it was delivered.
        getAppScope().launch(coroutineContext.minusKey(Job)) {
            sendMsg(msg.target_vid, msg.id, c)
        }
        return true
    }

    /**
     * A missing album throws DataSourceException 10012 before any local row is inserted; the
     * content has type 3 with only the album set.
     */
    suspend fun sendAlbumMsg(vid: Long, albumId: String) {
        getLogger().info("ChatService", "sendAlbumMsg: vid=${vid} album=${albumId}")
        val albumTO = AlbumDomainService.selectAlbumInfoTO(albumId)
            ?: throw DataSourceException(10012, "no such album with id $albumId")
        val c = ChatMsgContentSendTask(ChatMsgContent(3, null, null, null, albumTO, null))
        sendMsgWithContent(vid, c)
    }

    /**
     * The image is decoded through the application's content resolver before any row is inserted,
     * so a read failure leaves no local message behind.
     */
    @Throws(IOException::class)
    suspend fun sendImgMsg(vid: Long, uri: UriRef) {
        getLogger().info("ChatService", "sendImgMsg: vid=${vid} ${uri}")
        val contentResolver = platformApplication.application().contentResolver
        val imageInfo = decodeBitmapInfo(uri.uri, contentResolver)
        val c = ChatMsgContentSendTask(uri, imageInfo)
        sendMsgWithContent(vid, c)
    }

    /**
     * Sends an already inserted local message and moves it through states 1 (only if uploading), 2
     * and then 0, or to 3 on any failure.
     */
    suspend fun sendMsg(vid: Long, localId: Long, c: ChatMsgContentSendTask) {
        // state 3 marks a failed message; this event is reported if sending throws
        val event = SendStateChangeEvent(ChatJsonType, 3, localId, vid)
        val db = requireHearDatabase()
        val bodyContent: JsonObject
        val result: ChatSendResp
        try {
            // The url check is true only when an img with a non-blank url exists: a null img, a
            // null url and "" all give false, so a text message goes straight to state 2.
            val needUpload = c.path != null || c.content.img?.url?.isBlank() == false
            if (needUpload) {
                ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(1))
                val content = c.upload()
                // The uploaded content is stored before sending, so the row keeps it even if the
                // send then fails.
                db.transaction {
                    ChatDomainService.updateMsgContent(db, localId, content)
                }
            }
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(2))
            bodyContent = AppJson.json.encodeToJsonElement(c.content).jsonObject
            val req = ChatSendReq(vid, c.content.type, bodyContent)
            result = sendChat(req)
        } catch (e: Throwable) {
            handleSendingError(e, localId, event)
            // The throw keeps bodyContent and result definitely assigned for the code after the
            // try, since handleSendingError is typed to return normally.
            throw e
        }
        // Uses the server's intro unless it is empty, in which case the summary is built locally
        // from the content.
        val summary = result.intro.ifEmpty { CommonUtils.getChatMsgSummary(c.content) }
        // The sent message is stored as a JSON ChatMsgTO with id -1 and the current user as the
        // sender.
        val chatMsg = ChatMsgTO(-1, result.createTime, c.content.type, true, bodyContent, summary, coroutineContext.requireUserId(), vid)
        val json = AppJson.json.encodeToString(chatMsg)

        withContext(getDispatchers().io) {
            db.transaction {
                ChatDomainService.onMsgSent(db, vid, localId, result, json)
            }
        }

        val sentEvent = SendStateChangeEvent(ChatJsonType, 0, localId, vid)
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, sentEvent)
    }

    /**
     * Rejects sending to the current user with error 10002, inserts the row in state 2, reports
     * state -1, and stamps the uuid before sendMsg runs.
     */
    suspend fun sendMsgWithContent(vid: Long, c: ChatMsgContentSendTask) {
        if (vid == coroutineContext.requireUserId()) {
            throw DataSourceException(10002, "cannot send to yourself")
        }
        val content = c.content
        val timestamp = PlatformUtils.currentTimeSeconds()
        val summary = CommonUtils.getChatMsgSummary(content)
        // The row is built with id -1; the real local id is whatever insertMsg returns.
        val msg = LocalChatMsg(-1, vid, 2, true, false, null, timestamp, summary, content, null)
        val contactDatabase = requireDatabase(coroutineContext)
        val db = requireHearDatabase()
        val localId = db.transactionWithResult {
            ChatDomainService.insertMsg(db, contactDatabase, vid, msg)
        }
        getLogger().info("ChatService", "createAndInsertMsg: id=${localId} vid=${vid} c=${content}")
        val event = SendStateChangeEvent(ChatJsonType, -1, localId, vid)
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event)

        // This must run before sendMsg, because it replaces c.content with a copy carrying the
        // uuid, and sendMsg encodes c.content into the request.
        updateMsgUuidAndParseNewContent(localId, c)
        sendMsg(vid, localId, c)
    }

    suspend fun sendTextMsg(vid: Long, text: String) {
        getLogger().info("ChatService", "sendTextMsg: vid=${vid} ${text}")
        val c = ChatMsgContentSendTask(text)
        sendMsgWithContent(vid, c)
    }

    suspend fun sendTrackMsg(vid: Long, trackId: String) {
        getLogger().info("ChatService", "sendTrackMsg: vid=${vid} track=${trackId}")
        val trackTO = TrackDomainService.selectTrackInfo(trackId)
            ?: throw DataSourceException(10012, "no such track with id $trackId")
        val c = ChatMsgContentSendTask(ChatMsgContent(4, null, null, null, null, trackTO))
        sendMsgWithContent(vid, c)
    }

    /**
     * Returns false when a sync key collision is not old chat-list data. Old data is still
     * applied, but marked old; other exceptions propagate.
     */
    suspend fun syncList(forcePull: Boolean): Boolean {
        var old = false
        val result = try {
            fetchChatList(forcePull)
        } catch (e: SyncKeyException) {
            if (!e.isOldData || e.syncKey !is ChatListResp) {
                getLogger().warnWithError("ChatService", "syncList: sync key collision", e)
                return false
            }
            getLogger().warnWithError("ChatService", "syncList: ignore old data", e)
            old = true
            e.syncKey as ChatListResp
        }
        getLogger().info("ChatService", "syncList: update users ${result.users.size} ${old}")
        // Users are replaced before the list update, so the sessions that follow see the new user
        // rows.
        UserService.replaceUsers(result.users)
        val contactDatabase = requireDatabase(coroutineContext)
        val newVids = UuidTokenService.getSendTokens(ChatJsonType)
        var change = 0L
        val db = requireHearDatabase()
        db.transaction {
            change = ChatDomainService.updateChatListByList(db, contactDatabase, result, old, newVids)
        }
        updateFlow.emit(change)
        return true
    }

    suspend fun updateMsgUuidAndParseNewContent(localId: Long, c: ChatMsgContentSendTask) {
        // The uuid comes from the first send token combined with the local id.
        val newUuid = UuidTokenService.getSendTokens(ChatJsonType).first().buildKey(localId)
        val content = c.content
        // Only the uuid slot changes; type, text, img, album and track are copied over.
        c.content = ChatMsgContent(content.type, newUuid, content.text, content.img, content.album, content.track)
        val db = requireHearDatabase()
        withContext(getDispatchers().io) {
            db.transaction {
                ChatDomainService.updateMsgContent(db, localId, c.content)
            }
        }
    }

    /**
     * Replay 1 with one extra buffer slot and DROP_OLDEST means emit never suspends, and a late
     * collector still receives the last change count.
     */
    @JvmField
    val updateFlow = MutableSharedFlow<Long>(1, 1, BufferOverflow.DROP_OLDEST)
}
