package app.pay

import com.tencent.wehear.core.storage.entity.MemberHistory
import com.tencent.wehear.core.storage.entity.SyncKey
import com.tencent.wehear.pay.MemberHistoryDataNet

/**
 * Stores a member history page that came with a new sync key: the stored history is replaced by
 * the page's entries, and the new sync key is kept with the server's total under syncKeyId.
 */
internal class SaveMemberHistoryAction(
    private val mediator: MemberHistoryRemoteMediator,
    private val syncKeyId: Long,
    private val net: MemberHistoryDataNet
) : Runnable {
    override fun run() {
        mediator.syncKeyDao.insertSyncKey(SyncKey(syncKeyId, net.synckey, 0, net.total))
        mediator.memberDao.clearMemberHistory()
        val history = net.history ?: return
        mediator.memberDao.insertMemberHistories(history.map {
            MemberHistory(it.name, it.time, it.price, it.giftId, it.status)
        })
    }
}
