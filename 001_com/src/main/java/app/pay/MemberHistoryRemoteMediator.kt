/*
 * Loads member purchase history from the pay API into Room for a Paging 3 pager. Each load runs on
 * the IO dispatcher under the shared payment mutex. A sync key row, keyed by an id derived from
 * the network data class name, supplies the stored server sync key and total. REFRESH always
 * starts from key 0, while APPEND resumes from the stored key and from the time of the last loaded
 * item. Most branches end by comparing the local row count with the server total to decide whether
 * paging is finished.
 */
package app.pay

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import com.tencent.wehear.core.storage.entity.MemberHistory
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.pay.MemberHistoryDataNet
import app.storage.dao.MemberHistoryDao
import app.storage.dao.SyncKeyDao
import app.dispatch.SwitchRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import androidx.room.RoomDatabase

@OptIn(ExperimentalPagingApi::class)
internal class MemberHistoryRemoteMediator(
    private val api: PayApi,
    private val database: RoomDatabase,
    internal val syncKeyDao: SyncKeyDao,
    @JvmField internal val memberDao: MemberHistoryDao
) : RemoteMediator<Int, MemberHistory>() {

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, MemberHistory>
    ): MediatorResult = withContext(Dispatchers.IO) {
        // The lock serialises these loads with any other holder of PaymentMutex, so two mediator
        // loads never write at the same time.
        PaymentMutex.lock.withLock {
            try {
                val id = generateId(MemberHistoryDataNet::class.java.toString())
                val synckey = syncKeyDao.findSyncKeyById(id)
                // PREPEND also gets 0 here but returns before using it; for example, APPEND with
                // stored key 5 sends synckey=5, while REFRESH sends 0.
                val localSyncKey = if (loadType == LoadType.APPEND) synckey?.syncKey ?: 0L else 0L
                if (loadType == LoadType.REFRESH) {
                    val memberHistoryDataNet = api.getMemberHistory(localSyncKey, 0, 60)
                    // A returned key equal to the one sent counts as no change, and nothing is
                    // written; for example, sending 0 and getting 7 back saves the response.
                    if (memberHistoryDataNet.synckey != localSyncKey) {
                        database.runInTransaction(
                            SaveMemberHistoryAction(this@MemberHistoryRemoteMediator, id, memberHistoryDataNet)
                        )
                        // Waits 300 ms after the transaction before the row count is taken.
                        delay(300)
                    }
                    // REFRESH reports end of pagination only when the local row count reaches the
                    // server total.
                    MediatorResult.Success(memberDao.countMemberHistory() == memberHistoryDataNet.total)
                } else if (loadType == LoadType.APPEND) {
                    // Stops without a request when the stored total already equals the local
                    // count, for example a total of 45 with 45 rows.
                    if (synckey != null && synckey.total == memberDao.countMemberHistory()) {
                        MediatorResult.Success(true)
                    } else {
                        // The cursor is the time of the last item in the last non-empty page, or 0
                        // when no page has data.
                        val maxIdx =
                            state.pages.lastOrNull { it.data.isNotEmpty() }?.data?.lastOrNull()?.time
                                ?: 0L
                        val memberHistoryDataNet =
                            api.getMemberHistory(localSyncKey, maxIdx, PAGER_SIZE)
                        if (memberHistoryDataNet.synckey != localSyncKey) {
                            database.runInTransaction(
                                SaveMemberHistoryAction(this@MemberHistoryRemoteMediator, id, memberHistoryDataNet)
                            )
                            MediatorResult.Success(memberDao.countMemberHistory() == memberHistoryDataNet.total)
                        } else if (memberHistoryDataNet.history?.isNotEmpty() == true) {
                            database.runInTransaction(
                                SwitchRunnable(memberHistoryDataNet, this@MemberHistoryRemoteMediator, 8)
                            )
                            MediatorResult.Success(memberDao.countMemberHistory() == memberHistoryDataNet.total)
                        } else {
                            // An unchanged key with no items ends pagination.
                            MediatorResult.Success(true)
                        }
                    }
                } else
                    MediatorResult.Success(true)
            } catch (ex: Throwable) {
                // Any failure from the API call, the DAO or the transaction becomes an Error
                // result rather than propagating.
                MediatorResult.Error(ex)
            }
        }
    }

    companion object {
        /**
         * Page size for APPEND requests; REFRESH asks for 60.
         */
        private const val PAGER_SIZE = 20
    }
}
