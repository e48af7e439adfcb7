/*
 * Maps one cursor row of thirteen positional columns to the caller's comment object, decoding
 * columns 9 and 11 from text through adapters reached via the owner's queries.
 */
package app.chatdb

import app.db.RowCursor
import com.tencent.weread.ds.hear.comment.CommentExtraData
import com.tencent.weread.ds.hear.comment.ContentTextWithImages

class CommentMapper(
        private val mapper: (
            id: Long,
            uid: Long?,
            parentUid: Long?,
            time: Long?,
            topSn: Long?,
            type: Int,
            read: Boolean?,
            existVote: Boolean?,
            reviewUid: String?,
            content: ContentTextWithImages?,
            vid: String?,
            userVid: CommentExtraData?,
            chapterUid: String?
        ) -> Any,
        private val owner: LocalCommentQueriesImpl
    ) : Function1<RowCursor, Any> {
        /**
         * Only columns 0 and 5 are required, and a null there throws. Flag columns 6 and 7 stay
         * null when the column is null; otherwise 1 gives true and, for example, 0 or 2 gives
         * false. A null text column skips decoding entirely.
         */
        public override fun invoke(cursor: RowCursor): Any = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5)!!.toInt(),
    cursor.getLong(6)?.let { it == 1L },
    cursor.getLong(7)?.let { it == 1L },
    cursor.getString(8),
    cursor.getString(9)?.let { owner.queries.reviewAdapter.commentContentAdapter.decode(it) },
    cursor.getString(10),
    cursor.getString(11)?.let { owner.queries.reviewAdapter.extraDataAdapter.decode(it) },
    cursor.getString(12)
    )
  }
