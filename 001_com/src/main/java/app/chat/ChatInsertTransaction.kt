/*
 * Runs as a transaction body: it inserts the message, reads countAllLocal as the result, then adds
 * the target to the LevelDB target list, as ChatDomainService.insertMsg does with the list update
 * first.
 */
package app.chat

import com.squareup.sqldelight.Transacter
import app.collections.SingleElementSet
import app.db.adapter.HearDatabase
import app.hear.store.LocalChatMsg
import data.store.LevelDbStore

class ChatInsertTransaction(
    private val database: Transacter,
    private val levelDb: LevelDbStore,
    private val targetId: Long,
    private val message: LocalChatMsg,
) : (Any) -> Long {
    override fun invoke(ignored: Any): Long {
        val stmt = (database as HearDatabase).downloadService
        stmt.insertLocalChatMsg(message)
        val lastId = stmt.countAllLocal().executeAsOne()
        ChatDomainService.appendTargets(levelDb, SingleElementSet(targetId))
        return lastId
    }
}
