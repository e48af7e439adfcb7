/*
 * Stores new text-with-images content on the local comment row for localId. The object is used as
 * a transaction body: the tx argument is ignored, and the write goes through the db captured at
 * construction.
 */
package app.comment.sync

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithoutReturn
import com.tencent.weread.ds.hear.comment.ContentTextWithImages

// The callback is accepted but not used by this transaction.
class SaveContentImagesTransaction(
    callback: ((Boolean) -> Unit)?,
    private val db: Transacter,
    private val images: ContentTextWithImages,
    private val localId: Long,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(tx: TransactionWithoutReturn) {
        (db as HearDatabase).localCommentQueries.updateCommentContent(images, localId)
    }
}
