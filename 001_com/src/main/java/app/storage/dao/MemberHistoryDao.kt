package app.storage.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.wehear.core.storage.entity.MemberHistory

/**
 * Room DAO for the room and zone entries of the histories table.
 */
@Dao
abstract class MemberHistoryDao {

    /**
     * Newest first by utime, so paging walks backwards in time.
     */
    @Query("SELECT * FROM histories WHERE entityType='ENT_ROOM' OR entityType='ENT_ZONE' order by utime desc")
    abstract fun pagedMemberHistory(): PagingSource<Int, MemberHistory>

    /**
     * Uses the same filter as pagedMemberHistory, so the count matches the paged total.
     */
    @Query("SELECT count(id) FROM histories WHERE entityType='ENT_ROOM' OR entityType='ENT_ZONE'")
    abstract fun countMemberHistory(): Int

    /**
     * One transaction for the whole list; rows with an existing key are replaced.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertMemberHistories(list: List<MemberHistory>)

    /**
     * Leaves history rows of other entity types.
     */
    @Transaction
    @Query("DELETE FROM histories WHERE entityType='ENT_ROOM' OR entityType='ENT_ZONE'")
    abstract fun clearMemberHistory()
}
