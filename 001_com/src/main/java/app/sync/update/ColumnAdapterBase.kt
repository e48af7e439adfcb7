package app.sync.update

import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.hear.store.SendState
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent

/**
 * An update kept as one send-state row (the flag already written locally): the row is the local
 * data, its remote id is what is sent, and its send_state column carries the send's state.
 */
abstract class ColumnAdapterBase(localId: Long, label: String) : SingleUpdateAction<SendState>(localId, label) {

    open suspend fun selectRelatedId(localData: SendState): String? = null

    abstract suspend fun executeRemoteRequestAndUpdateDb(localId: Long, remoteId: String?): SendStatus

    abstract fun buildUpdateEvent(localId: Long, localData: SendState, tag: String?): ModelUpdateEvent

    override suspend fun loadLocalData(localId: Long): SendState? = SendDomainService.selectRemoteRecord(localId)

    override fun getRemoteId(localData: SendState): String? = localData.remoteId

    override suspend fun getRelatedId(localData: SendState): String? = selectRelatedId(localData)

    override fun getLocalState(localData: SendState): Int = localData.sendState

    override fun shouldMarkDeleted(localData: SendState): Boolean = false

    // the flag was written when the row was stored
    override suspend fun applyLocalChange(localData: SendState) {}

    override suspend fun requestRemote(localId: Long, remoteId: String): SendStatus =
        executeRemoteRequestAndUpdateDb(localId, remoteId)

    override fun buildEvent(localId: Long, localData: SendState, relatedId: String?): ModelUpdateEvent =
        buildUpdateEvent(localId, localData, relatedId)

    override fun updateLocalState(db: HearDatabase, localId: Long, fromState: Int, toState: Int): Boolean {
        db.sendStateQueries.updateSendState(toState, localId, fromState)
        return (db.sendStateQueries.selectCount().executeAsOneOrNull() ?: 0L) > 0
    }

    override fun queryState(db: HearDatabase, localId: Long): Int =
        db.sendStateQueries.selectSendState(localId).executeAsOneOrNull() ?: 6

    override suspend fun updateLocalDeleted(localId: Long): Boolean {
        val db = requireHearDatabase()
        return db.transactionWithResult { updateLocalState(db, localId, 0, 6) }
    }

    override suspend fun clearLocal(localId: Long) {}

    override suspend fun markDeleted(localId: Long) {
        updateLocalDeleted(localId)
    }

    override suspend fun isRemoteDeleted(remoteId: String): Boolean = false

    override suspend fun handleMissingRemote(localData: SendState) {}
}
