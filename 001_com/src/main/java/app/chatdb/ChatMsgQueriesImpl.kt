/*
 * Reads and writes the ChatMsg table through the driver and stores both flags as 1 or 0. Rows come
 * back through ChatMsgFullMapper or IdTextMapper. Each write runs its SQL and then calls
 * notifyQueries with one shared set of listener lists, taken from this class,
 * database.localChatMsgQueries and database.offlineReqQueries, so that live queries re-run. The
 * two read methods return Query objects that register in this class's own listener lists and run
 * their SQL only when executed.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.ChatMsg
import app.hear.store.ChatMsgQueries
import app.hear.store.SelectContentIn
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("UNCHECKED_CAST")
class ChatMsgQueriesImpl(
  val database: LocalDatabase,
  private val driver: SqlQueries
) : TransacterImpl(driver), ChatMsgQueries {
  /**
   * Every write in this class notifies this list, but no query built here registers in it.
   */
  val chatMsgListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val selectContentInListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val selectChatListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun insertChatMsg(chatMsg: ChatMsg) {
    // OR IGNORE skips a row that breaks a uniqueness constraint instead of raising an error.
    driver.execute(-413400721, """INSERT OR IGNORE INTO ChatMsg(chat_id, target_vid, is_read, is_delete, content) VALUES (?, ?, ?, ?, ?)""", 5) {
    bindLong(1, chatMsg.chat_id)
    bindLong(2, chatMsg.target_vid)
    // Flags are stored as 1 or 0, and the mappers read them back as true only when the column
    // equals 1.
    bindLong(3, if (chatMsg.is_read) 1L else 0L)
    bindLong(4, if (chatMsg.is_delete) 1L else 0L)
    bindString(5, chatMsg.content)
    }
    // Any query registered in these twelve lists re-runs after the write; update and delete notify
    // the same set.
    notifyQueries(-413400721) { database.chatMsgQueries.selectContentInListeners +
        database.localChatMsgQueries.byIdListeners + database.localChatMsgQueries.targetVidListeners +
        database.offlineReqQueries.allListeners + database.localChatMsgQueries.listListeners +
        database.localChatMsgQueries.countListeners + database.localChatMsgQueries.totalReadListeners +
        database.localChatMsgQueries.changesListeners + database.chatMsgQueries.chatMsgListeners +
        database.localChatMsgQueries.localExtraListeners + database.chatMsgQueries.selectChatListeners +
        database.localChatMsgQueries.lastIdListeners }
  }

  override fun updateChatMsg(
    isRead: Boolean,
    isDelete: Boolean,
    content: String,
    chatId: Long,
    targetVid: Long
  ) {
    // Update the row if it exists, then insert it if it does not.
    driver.execute(-927203754, """UPDATE ChatMsg SET is_read = ?, is_delete = ?, content = ? WHERE chat_id = ?""", 4) {
    bindLong(1, if (isRead) 1L else 0L)
    bindLong(2, if (isDelete) 1L else 0L)
    bindString(3, content)
    // The update matches on chat_id only and leaves target_vid untouched, so targetVid takes
    // effect only through the insert below.
    bindLong(4, chatId)
    }
    driver.execute(-927203753, """INSERT OR IGNORE INTO ChatMsg(chat_id, target_vid, is_read, is_delete, content) VALUES (?, ?, ?, ?, ?)""", 5) {
    bindLong(1, chatId)
    bindLong(2, targetVid)
    bindLong(3, if (isRead) 1L else 0L)
    bindLong(4, if (isDelete) 1L else 0L)
    bindString(5, content)
    }
    // A single notification follows both statements, so listeners re-run once per call rather than
    // once per statement.
    notifyQueries(-68003867) { database.chatMsgQueries.selectContentInListeners +
        database.localChatMsgQueries.byIdListeners + database.localChatMsgQueries.targetVidListeners +
        database.offlineReqQueries.allListeners + database.localChatMsgQueries.listListeners +
        database.localChatMsgQueries.countListeners + database.localChatMsgQueries.totalReadListeners +
        database.localChatMsgQueries.changesListeners + database.chatMsgQueries.chatMsgListeners +
        database.localChatMsgQueries.localExtraListeners + database.chatMsgQueries.selectChatListeners +
        database.localChatMsgQueries.lastIdListeners }
  }

  override fun selectChatMsgsByIds(ids: Collection<Long?>): Query<SelectContentIn> {
    return SelectContentInQuery(ids, IdTextMapper { chat_id, content ->
      SelectContentIn(
        chat_id,
        content
      )
    })
  }

  override fun deleteChatMsgs(ids: Collection<Long?>) {
    // createArguments builds one placeholder per id, so three ids give (?, ?, ?). The SQL text
    // therefore changes with the count, and no fixed identifier is passed.
    val idsIndexes = createArguments(count = ids.size)
    // Rows are only flagged as deleted, not removed, and both selects in this class still return
    // them.
    driver.execute(null, "UPDATE ChatMsg SET is_delete = 1 WHERE chat_id IN $idsIndexes", ids.size) {
      // SQL parameters count from 1, hence index + 1; a null id binds NULL, which matches no row.
      ids.forEachIndexed { index, id ->
        bindLong(index + 1, id)
      }
    }
    notifyQueries(1932377295) { database.chatMsgQueries.selectContentInListeners +
        database.localChatMsgQueries.byIdListeners + database.localChatMsgQueries.targetVidListeners +
        database.offlineReqQueries.allListeners + database.localChatMsgQueries.listListeners +
        database.localChatMsgQueries.countListeners + database.localChatMsgQueries.totalReadListeners +
        database.localChatMsgQueries.changesListeners + database.chatMsgQueries.chatMsgListeners +
        database.localChatMsgQueries.localExtraListeners + database.chatMsgQueries.selectChatListeners +
        database.localChatMsgQueries.lastIdListeners }
  }

  override fun selectChatMsg(chatId: Long): Query<ChatMsg> = SelectChatQuery(chatId, ChatMsgFullMapper { chat_id, target_vid, is_read, is_delete, content ->
    ChatMsg(
      chat_id,
      target_vid,
      is_read,
      is_delete,
      content
    )
  })

  /**
   * Keeps the ids given at creation and rebuilds the placeholder list each time execute runs, for
   * example after a listener list it sits in is notified.
   */
  private inner class SelectContentInQuery<out T : Any>(
    private val ids: Collection<Long?>,
    mapper: (RowCursor) -> T
  ) : Query<T>(selectContentInListeners, mapper) {
    override fun execute(): RowCursor {
      val idsIndexes = createArguments(count = ids.size)
      return driver.executeQuery(null, "SELECT chat_id, content FROM ChatMsg WHERE chat_id IN $idsIndexes", ids.size) {
        ids.forEachIndexed { index, id ->
          bindLong(index + 1, id)
        }
      }
    }

    override fun toString(): String = "ChatMsg.sq:selectContentIn"
  }

  private inner class SelectChatQuery<out T : Any>(
    private val chatId: Long,
    mapper: (RowCursor) -> T
  ) : Query<T>(selectChatListeners, mapper) {
    /**
     * The mapper reads columns by position, so SELECT * must yield chat_id, target_vid, is_read,
     * is_delete and content in that order.
     */
    override fun execute(): RowCursor = driver.executeQuery(1365594666, "SELECT * FROM ChatMsg WHERE chat_id = ?", 1) {
      bindLong(1, chatId)
    }

    override fun toString(): String = "ChatMsg.sq:selectChat"
  }
}
