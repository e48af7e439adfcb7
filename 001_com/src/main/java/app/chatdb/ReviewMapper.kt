/*
 * Maps one cursor row of twelve positional columns to the caller's review object, decoding columns
 * 8 and 9 from text through adapters on the owner's database.
 */
package app.chatdb

import app.db.RowCursor
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.review.ReviewExtraData

class ReviewMapper(
        private val mapper: (
            id: Long,
            forbidden: Boolean,
            heardSec: Int?,
            updTime: Long?,
            voteNum: Int,
            isPrivate: Boolean?,
            vid: String?,
            ndetailVid: String?,
            content: ContentTextWithImages?,
            userVid: ReviewExtraData?,
            chapterUid: String?,
            track: String?
        ) -> Any,
        private val owner: LocalReviewQueriesImpl
    ) : Function1<RowCursor, Any> {
        /**
         * Columns 0, 1 and 4 are required and throw on null. The Int columns narrow with toInt, so
         * a stored long beyond Int range wraps instead of failing. Column 5 stays null when null,
         * and is otherwise true only for 1.
         */
        public override fun invoke(cursor: RowCursor): Any = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!.let { it == 1L },
    cursor.getLong(2)?.toInt(),
    cursor.getLong(3),
    cursor.getLong(4)!!.toInt(),
    cursor.getLong(5)?.let { it == 1L },
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8)?.let { owner.database.trackSketchAdapter.reviewContentAdapter.decode(it) },
    cursor.getString(9)?.let { owner.database.trackSketchAdapter.extraDataAdapter.decode(it) },
    cursor.getString(10),
    cursor.getString(11)
    )
  }
