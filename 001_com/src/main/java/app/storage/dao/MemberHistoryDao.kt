package app.storage.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.wehear.core.storage.entity.MemberHistory

/**
 * Room DAO for member_history, the member purchase history.
 */
@Dao
abstract class MemberHistoryDao {

    /**
     * Newest first by time, so paging walks backwards in time.
     */
    @Query("select * from member_history order by time desc")
    abstract fun pagedMemberHistory(): PagingSource<Int, MemberHistory>

    /**
     * Counts the same rows as pagedMemberHistory, so the count matches the paged total.
     */
    @Query("select count(*) from member_history")
    abstract fun countMemberHistory(): Int

    /**
     * One transaction for the whole list; rows with an existing key are replaced.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertMemberHistories(list: List<MemberHistory>)

    /**
     * Deletes every row.
     */
    @Transaction
    @Query("delete from member_history")
    abstract fun clearMemberHistory()
}
