/*
 * Transaction body that writes a chat message's content onto the local message row identified by
 * localId, for use inside a SQLDelight transaction.
 */
package app.chat

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.chat.ChatMsgContent

class ChatContentSaveAction(
    private val db: Transacter,
    private val content: ChatMsgContent,
    private val localId: Long
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        (db as HearDatabase).localChatMsgQueries.updateMsgContent(content, localId)
    }
}
