/*
 * Implements LocalChatMsgQueries over a SqlQueries driver. Read methods return Query objects that
 * hold bound parameters and a positional row mapper. Write methods run one or two statements and
 * then call notifyQueries. Each Query registers in one of eight listener lists, and each write
 * hands notifyQueries a concatenation of lists taken from database.localChatMsgQueries and
 * database.offlineReqQueries, so a live query re-runs only when a write names the list it joined.
 * Booleans travel as 0/1 longs in both directions, and msg_content is encoded on write and decoded
 * on read through database.commentAdapter.contentAdapter.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.select.SelectLocalExtra
import app.hear.store.LocalChatMsg
import app.hear.store.LocalChatMsgQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.tencent.weread.ds.hear.chat.ChatMsgContent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * LocalChatMsg.sq
 * 本地聊天消息查询
 */
class LocalChatMsgQueriesImpl(
    val database: LocalDatabase,
    val driver: SqlQueries
) : TransacterImpl(driver), LocalChatMsgQueries {
    /**
     * Each list holds live queries of one kind. A query joins the list named in its constructor
     * and re-runs when a write passes that list to notifyQueries. Copy-on-write lists let
     * notification iterate a snapshot while queries are added or removed. This list serves
     * SelectByIdQuery.
     */
    val byIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Holds SelectTargetVidQuery instances, created by selectChatIdByMsg.
     */
    val targetVidListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Holds SelectListQuery instances, the paged lists from selectLocalChatMsgs.
     */
    val listListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Shared by SelectCountInListQuery and SelectMaxSeqByTargetQuery, so both re-run on the same
     * notifications.
     */
    val countListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Shared by SelectTotalReadCountQuery and SelectMaxSeqQuery.
     */
    val totalReadListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Holds the CHANGES() query built by selectAllLocalIds.
     */
    val changesListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Holds SelectLocalExtraQuery instances from selectChatMsgWithUser.
     */
    val localExtraListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Holds the last_insert_rowid() query built by countAllLocal.
     */
    val lastIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * The mapper relies on the column order of `SELECT *`. Booleans are stored as 0/1, and columns
     * 5, 6, 7 and 9 may be null. Column 8 is decoded only when it is non-null.
     */
    override fun selectLocalChatMsg(id: Long): Query<LocalChatMsg> =
        SelectByIdQuery(id) { cursor ->
            LocalChatMsg(
                cursor.getLong(0)!!,
                cursor.getLong(1)!!,
                cursor.getLong(2)!!.toInt(),
                cursor.getLong(3)!! == 1L,
                cursor.getLong(4)!! == 1L,
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getString(7),
                cursor.getString(8)?.let(database.commentAdapter.contentAdapter::decode),
                cursor.getString(9)
            )
        }

    /**
     * Returns one page of a target's messages, filtered on is_delete, with the highest id first;
     * rows map with the same column positions as selectLocalChatMsg. Example: limit 20 and offset
     * 40 skip the 40 highest ids and yield the next 20.
     */
    override fun selectLocalChatMsgs(
        targetVid: Long,
        isDelete: Boolean,
        limit: Long,
        offset: Long
    ): Query<LocalChatMsg> = SelectListQuery(targetVid, isDelete, limit, offset) { cursor ->
        LocalChatMsg(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getLong(2)!!.toInt(),
            cursor.getLong(3)!! == 1L,
            cursor.getLong(4)!! == 1L,
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getString(7),
            cursor.getString(8)?.let(database.commentAdapter.contentAdapter::decode),
            cursor.getString(9)
        )
    }

    /**
     * Reads only the local_extra column of row id and wraps it in SelectLocalExtra; an unknown id
     * gives no row.
     */
    override fun selectChatMsgWithUser(id: Long): Query<SelectLocalExtra> =
        SelectLocalExtraQuery(id) { cursor ->
            SelectLocalExtra(cursor.getString(0))
        }

    /**
     * Yields COUNT(*) over the target's rows that match both flags, so there is exactly one row,
     * holding 0 when nothing matches; the !! therefore never meets NULL.
     */
    override fun selectChatIdByTarget(targetVid: Long, isDelete: Boolean, isRead: Boolean): Query<Long> =
        SelectCountInListQuery(targetVid, isDelete, isRead) { cursor ->
            cursor.getLong(0)!!
        }

    /**
     * Yields the target_vid column of row id; an unknown id gives no row.
     */
    override fun selectChatIdByMsg(id: Long): Query<Long> =
        SelectTargetVidQuery(id) { cursor ->
            cursor.getLong(0)!!
        }

    /**
     * Counts rows across all targets with the given flag values; for example, (false, false)
     * counts undeleted unread rows.
     */
    override fun countByFlags(isDelete: Boolean, isRead: Boolean): Query<Long> =
        SelectTotalReadCountQuery(isDelete, isRead) { cursor ->
            cursor.getLong(0)!!
        }

    /**
     * MAX(chat_id) is NULL when no row matches, which maps to 0.
     */
    override fun selectMaxSeqByTarget(targetVid: Long, isDelete: Boolean, isRead: Boolean): Query<Long> =
        SelectMaxSeqByTargetQuery(targetVid, isDelete, isRead) { cursor ->
            cursor.getLong(0) ?: 0L
        }

    /**
     * Global counterpart of selectMaxSeqByTarget: MAX(chat_id) over every target with the given
     * flags, mapped the same way.
     */
    override fun selectMaxSeq(isDelete: Boolean, isRead: Boolean): Query<Long> =
        SelectMaxSeqQuery(isDelete, isRead) { cursor ->
            cursor.getLong(0) ?: 0L
        }

    /**
     * Runs SQLite's last_insert_rowid(), the rowid of the latest successful INSERT on the
     * connection that executes it; this is not a row count. FROM LocalChatMsg LIMIT 1 yields one
     * row when the table has rows and no row when it is empty. The query is registered on
     * lastIdListeners, which every write here notifies.
     */
    override fun countAllLocal(): Query<Long> =
        Query(
            1051456954,
            lastIdListeners,
            driver,
            "LocalChatMsg.sq",
            "getLastId",
            "SELECT last_insert_rowid() FROM LocalChatMsg LIMIT 1"
        ) { cursor ->
            cursor.getLong(0)!!
        }

    /**
     * Runs SQLite's CHANGES(), the number of rows changed by the most recent INSERT, UPDATE or
     * DELETE on the connection; this is not a list of ids. Like countAllLocal, it returns a row
     * only when LocalChatMsg is non-empty.
     */
    override fun selectAllLocalIds(): Query<Long> =
        Query(
            2136573210,
            changesListeners,
            driver,
            "LocalChatMsg.sq",
            "selectChanges",
            "SELECT CHANGES() FROM LocalChatMsg LIMIT 1"
        ) { cursor ->
            cursor.getLong(0)!!
        }

    /**
     * Inserts one row with seven bound columns. id, chat_id and local_extra are not in the column
     * list, so this insert writes none of them.
     */
    override fun insertLocalChatMsg(msg: LocalChatMsg) {
        // The trailing 7 is the parameter count and must match the seven placeholders bound below.
        driver.execute(
            -360133850,
            """INSERT INTO LocalChatMsg(target_vid, send_state, is_read, is_delete, create_time, intro, msg_content) VALUES (?, ?, ?, ?, ?, ?, ?)""",
            7
        ) {
            bindLong(1, msg.target_vid)
            // send_state widens from Int to Long for binding, and the mappers narrow it back with
            // toInt().
            bindLong(2, msg.send_state.toLong())
            // Booleans are stored as 1/0, matching the == 1L checks in the mappers.
            bindLong(3, if (msg.is_read) 1L else 0L)
            bindLong(4, if (msg.is_delete) 1L else 0L)
            bindLong(5, msg.create_time)
            bindString(6, msg.intro)
            // A null msg_content binds NULL without touching the adapter, so the mappers decode
            // column 8 only when it is non-null.
            bindString(7, msg.msg_content?.let(database.commentAdapter.contentAdapter::encode))
        }
        // Notification goes through database.localChatMsgQueries and database.offlineReqQueries, so the
        // listener lists held there are the ones re-run after this write.
        notifyQueries(-360133850) {
            // + on lists builds a new combined list, so the listener lists themselves are left
            // unchanged.
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Replaces msg_content on one row, and a null content clears the column. An unknown id changes
     * nothing, yet the listeners are still notified.
     */
    override fun updateMsgContent(content: ChatMsgContent?, id: Long) {
        driver.execute(129753699, """UPDATE LocalChatMsg SET msg_content = ? WHERE id = ?""", 2) {
            // Null stays NULL, and a non-null value is encoded the same way insertLocalChatMsg
            // encodes it.
            bindString(1, content?.let(database.commentAdapter.contentAdapter::encode))
            bindLong(2, id)
        }
        // Same nine listener lists as insertLocalChatMsg.
        notifyQueries(129753699) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Overwrites local_extra on one row; this is the column that selectChatMsgWithUser reads.
     */
    override fun updateLocalExtraById(localExtra: String, id: Long) {
        driver.execute(1037254971, """UPDATE LocalChatMsg SET local_extra = ? WHERE id = ?""", 2) {
            bindString(1, localExtra)
            bindLong(2, id)
        }
        notifyQueries(1037254971) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Moves every row whose send_state equals limitState to sendState, across all targets.
     * Example: (2, 1) turns every state-1 row into state 2 and leaves other states alone.
     */
    override fun updateSendStateAll(sendState: Int, limitState: Int) {
        driver.execute(
            -78325346,
            """UPDATE LocalChatMsg SET send_state = ? WHERE send_state = ?""",
            2
        ) {
            bindLong(1, sendState.toLong())
            bindLong(2, limitState.toLong())
        }
        notifyQueries(-78325346) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Conditional form for one row: row id moves to sendState only if its send_state is currently
     * limitState, so a row already moved to another state is left as it is.
     */
    override fun updateSendStateRange2(sendState: Int, limitState: Int, id: Long) {
        driver.execute(
            -521868666,
            """UPDATE LocalChatMsg SET send_state = ? WHERE send_state = ? AND id = ?""",
            3
        ) {
            bindLong(1, sendState.toLong())
            bindLong(2, limitState.toLong())
            bindLong(3, id)
        }
        notifyQueries(-521868666) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Sets send_state of row id unconditionally, without the current-state check that
     * updateSendStateRange2 makes.
     */
    override fun updateSendStateById2(sendState: Int, id: Long) {
        driver.execute(561993043, """UPDATE LocalChatMsg SET send_state = ? WHERE id = ?""", 2) {
            bindLong(1, sendState.toLong())
            bindLong(2, id)
        }
        notifyQueries(561993043) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Runs two statements in order. The first deletes every other row that shares chatId, and the
     * second stamps row id with sendState and chatId, so afterwards row id is the only row holding
     * that chat_id. The id != ? guard keeps the row being updated out of the delete.
     */
    override fun updateSendStateForChat(chatId: Long?, id: Long, sendState: Int) {
        // SQL never treats NULL = NULL as true, so a null chatId switches the operator to IS,
        // where the bound NULL matches, and every other row with a NULL chat_id is deleted.
        // Because the SQL text depends on chatId, this call passes null as its identifier.
        driver.execute(null, """DELETE FROM LocalChatMsg WHERE chat_id ${if (chatId == null) "IS" else "="} ? AND id != ?""", 2) {
            bindLong(1, chatId)
            bindLong(2, id)
        }
        driver.execute(
            -847265495,
            """UPDATE LocalChatMsg SET send_state = ?, chat_id = ? WHERE id = ?""",
            3
        ) {
            bindLong(1, sendState.toLong())
            // A null chatId writes NULL into chat_id.
            bindLong(2, chatId)
            bindLong(3, id)
        }
        // One notification covers both the delete and the update.
        notifyQueries(504145719) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Marks every row of targetVid as read or unread in a single statement.
     */
    override fun updateIsRead(isRead: Boolean, targetVid: Long) {
        driver.execute(-1035737489, """UPDATE LocalChatMsg SET is_read = ? WHERE target_vid = ?""", 2) {
            bindLong(1, if (isRead) 1L else 0L)
            bindLong(2, targetVid)
        }
        // Unlike the other writes, this one also notifies offlineReqQueries' type and count
        // listeners, since the read-state trigger queues an OfflineReq row.
        notifyQueries(-1035737489) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.typeListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.offlineReqQueries.countListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Sets is_delete on every row of targetVid; selectLocalChatMsgs filters on this flag.
     */
    override fun updateIsDeleted(isDeleted: Boolean, targetVid: Long) {
        driver.execute(2053755204, """UPDATE LocalChatMsg SET is_delete = ? WHERE target_vid = ?""", 2) {
            bindLong(1, if (isDeleted) 1L else 0L)
            bindLong(2, targetVid)
        }
        notifyQueries(2053755204) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Matches rows by chat_id, not by the local id, and only within targetVid.
     */
    override fun updateReadByIds(isRead: Boolean, targetVid: Long, ids: Collection<Long>) {
        // createArguments builds the placeholder list for the IN clause from ids.size.
        val idsPlaceholders = createArguments(ids.size)

        // The statement text varies with the number of ids, and null is passed as the identifier.
        // The parameter count is two fixed values plus one per id.
        driver.execute(
            null,
            """UPDATE LocalChatMsg SET is_read = ? WHERE target_vid = ? AND chat_id IN $idsPlaceholders""",
            ids.size + 2
        ) {
            bindLong(1, if (isRead) 1L else 0L)
            bindLong(2, targetVid)
            // Ids bind from index 3, after the flag and the target. Example: ids [7, 8, 9] bind to
            // indexes 3, 4 and 5, for 5 parameters in all.
            ids.forEachIndexed { index, value ->
                bindLong(index + 3 , value)
            }
        }
        notifyQueries(1892528047) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Matches by chat_id across every target, with no target_vid filter.
     */
    override fun updateDeletedByIds(isDelete: Boolean, ids: Collection<Long>) {
        val idsPlaceholders = createArguments(ids.size)
        driver.execute(
            null,
            """UPDATE LocalChatMsg SET is_delete = ? WHERE chat_id IN $idsPlaceholders""",
            ids.size + 1
        ) {
            bindLong(1, if (isDelete) 1L else 0L)
            // Ids start at index 2 because only the flag comes before them; for example, two ids
            // bind to 2 and 3, for three parameters in all.
            ids.forEachIndexed { index, value ->
                bindLong(index + 2 , value)
            }
        }
        notifyQueries(1114431366) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Same shape as updateReadByIds, but it sets is_delete and matches the local id column instead
     * of chat_id.
     */
    override fun updateDeletedByLocalIds(isDelete: Boolean, targetVid: Long, ids: Collection<Long>) {
        val idsPlaceholders = createArguments(ids.size)
        driver.execute(
            null,
            """UPDATE LocalChatMsg SET is_delete = ? WHERE target_vid = ? AND id IN $idsPlaceholders""",
            ids.size + 2
        ) {
            bindLong(1, if (isDelete) 1L else 0L)
            bindLong(2, targetVid)
            // Ids start at index 3, after the flag and targetVid.
            ids.forEachIndexed { index, value ->
                bindLong(index + 3, value)
            }
        }
        notifyQueries(1114431366) {
            database.localChatMsgQueries.targetVidListeners +
                database.localChatMsgQueries.localExtraListeners +
                database.offlineReqQueries.allListeners +
                database.localChatMsgQueries.countListeners +
                database.localChatMsgQueries.listListeners +
                database.localChatMsgQueries.byIdListeners +
                database.localChatMsgQueries.totalReadListeners +
                database.localChatMsgQueries.lastIdListeners +
                database.localChatMsgQueries.changesListeners
        }
    }

    /**
     * Each inner class reads driver and a listener list of the enclosing instance, and passes that
     * list to Query so it joins it and re-runs when writes notify it. execute() runs again on each
     * evaluation and binds the constructor's values afresh.
     */
    inner class SelectByIdQuery<out T : Any>(
        val id: Long,
        mapper: (RowCursor) -> T
    ) : Query<T>(byIdListeners, mapper) {
        /**
         * SELECT * feeds the positional mapper in selectLocalChatMsg, so the table's column order
         * must match that mapper.
         */
        override fun execute(): RowCursor = driver.executeQuery(
            -82363031,
            """SELECT * FROM LocalChatMsg WHERE id = ?""",
            1
        ) {
            bindLong(1, id)
        }

        override fun toString(): String = "LocalChatMsg.sq:select"
    }

    /**
     * Holds one page's parameters; LIMIT and OFFSET are bound as values, so changing pages changes
     * only the bindings.
     */
    inner class SelectListQuery<out T : Any>(
        val targetVid: Long,
        val isDelete: Boolean,
        val limit: Long,
        val offset: Long,
        mapper: (RowCursor) -> T
    ) : Query<T>(listListeners, mapper) {
        override fun execute(): RowCursor =
            driver.executeQuery(
                -115571289,
                """SELECT * FROM LocalChatMsg WHERE target_vid = ? AND is_delete = ? ORDER BY id DESC LIMIT ? OFFSET ?""",
                4
            ) {
                bindLong(1, targetVid)
                bindLong(2, if (isDelete) 1L else 0L)
                // In SQLite, a negative LIMIT means no upper bound.
                bindLong(3, limit)
                bindLong(4, offset)
            }

        override fun toString(): String = "LocalChatMsg.sq:selectList"
    }

    /**
     * Backs selectChatMsgWithUser, reading one column for one id.
     */
    inner class SelectLocalExtraQuery<out T : Any>(
        val id: Long,
        mapper: (RowCursor) -> T
    ) : Query<T>(localExtraListeners, mapper) {
        override fun execute(): RowCursor =
            driver.executeQuery(
            -1646863954,
            """SELECT local_extra FROM LocalChatMsg WHERE id = ?""",
            1
        ) {
            bindLong(1, id)
        }

        override fun toString(): String = "LocalChatMsg.sq:selectLocalExtra"
    }

    /**
     * Backs selectChatIdByTarget; the target and the two flags are its only filters.
     */
    inner class SelectCountInListQuery<out T : Any>(
        val targetVid: Long,
        val isDelete: Boolean,
        val isRead: Boolean,
        mapper: (RowCursor) -> T
    ) : Query<T>(countListeners, mapper) {
        override fun execute(): RowCursor =
            driver.executeQuery(
            -575809580,
            """SELECT COUNT(*) FROM LocalChatMsg WHERE target_vid = ? AND is_delete = ? AND is_read = ?""",
            3
        ) {
            bindLong(1, targetVid)
            bindLong(2, if (isDelete) 1L else 0L)
            bindLong(3, if (isRead) 1L else 0L)
        }

        override fun toString(): String = "LocalChatMsg.sq:selectReacCountInList"
    }

    /**
     * Backs selectChatIdByMsg, which returns target_vid for one id.
     */
    inner class SelectTargetVidQuery<out T : Any>(
        val id: Long,
        mapper: (RowCursor) -> T
    ) : Query<T>(targetVidListeners, mapper) {
        override fun execute(): RowCursor = driver.executeQuery(
            -2018373289,
            """SELECT target_vid FROM LocalChatMsg WHERE id = ?""",
            1
        ) {
            bindLong(1, id)
        }

        override fun toString(): String = "LocalChatMsg.sq:selectTargetVid"
    }

    /**
     * Backs countByFlags, with no target filter.
     */
    inner class SelectTotalReadCountQuery<out T : Any>(
        val isDelete: Boolean,
        val isRead: Boolean,
        mapper: (RowCursor) -> T
    ) : Query<T>(totalReadListeners, mapper) {
        override fun execute(): RowCursor =
            driver.executeQuery(
            459744254,
            """SELECT COUNT(*) FROM LocalChatMsg WHERE is_delete = ? AND is_read = ?""",
            2
        ) {
            bindLong(1, if (isDelete) 1L else 0L)
            bindLong(2, if (isRead) 1L else 0L)
        }

        override fun toString(): String = "LocalChatMsg.sq:selectTotalReadCount"
    }

    /**
     * Backs selectMaxSeqByTarget and registers on countListeners, not on a list of its own.
     */
    inner class SelectMaxSeqByTargetQuery<out T : Any>(
        val targetVid: Long,
        val isDelete: Boolean,
        val isRead: Boolean,
        mapper: (RowCursor) -> T
    ) : Query<T>(countListeners, mapper) {
        override fun execute(): RowCursor =
            driver.executeQuery(
            -1384710512,
            """SELECT MAX(chat_id) FROM LocalChatMsg WHERE target_vid = ? AND is_delete = ? AND is_read = ?""",
            3
        ) {
            bindLong(1, targetVid)
            bindLong(2, if (isDelete) 1L else 0L)
            bindLong(3, if (isRead) 1L else 0L)
        }

        override fun toString(): String = "LocalChatMsg.sq:selectMaxSeqByTarget"
    }

    /**
     * Backs selectMaxSeq and shares totalReadListeners with SelectTotalReadCountQuery.
     */
    inner class SelectMaxSeqQuery<out T : Any>(
        val isDelete: Boolean,
        val isRead: Boolean,
        mapper: (RowCursor) -> T
    ) : Query<T>(totalReadListeners, mapper) {
        override fun execute(): RowCursor =
            driver.executeQuery(
            1597036203,
            """SELECT MAX(chat_id) FROM LocalChatMsg WHERE is_delete = ? AND is_read = ?""",
            2
        ) {
            bindLong(1, if (isDelete) 1L else 0L)
            bindLong(2, if (isRead) 1L else 0L)
        }

        override fun toString(): String = "LocalChatMsg.sq:selectMaxSeq"
    }
}
