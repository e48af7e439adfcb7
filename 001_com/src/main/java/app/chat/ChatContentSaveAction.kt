package app.chat

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.Transacter as d_2
import com.tencent.weread.ds.hear.chat.ChatMsgContent

/**
 * Transaction body that writes content into the local message row with localId; db must be a
 * HearDatabase.
 */
class ChatContentSaveAction(
    private val db: d_2,
    private val content: ChatMsgContent,
    private val localId: Long
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(transaction: TransactionWithoutReturn) {
        (db as HearDatabase).localChatMsgQueries.updateMsgContent(content, localId)
    }
}
