/*
 * Specializes UpdateAction for SendState records, sending the record load, the state query and the
 * state change to SendDomainService through final overrides that subclasses cannot replace. The
 * deletion hooks are stubs: no remote record counts as deleted, marking a record deleted always
 * reports success, and clearing or marking does nothing.
 */
package app.sync.update

import app.db.adapter.HearDatabase
import app.hear.store.SendState

abstract class ActionPair(localId: Long, label: String) : UpdateAction<SendState>(localId, label) {

    final override suspend fun loadLocalData(localId: Long): SendState? =
        SendDomainService.selectRemoteRecord(localId)

    override fun getRemoteId(localData: SendState): String? =
        localData.remoteId

    override fun getLocalState(localData: SendState): Int =
        localData.sendState

    override fun shouldMarkDeleted(localData: SendState): Boolean =
        false

    override suspend fun applyLocalChange(localData: SendState) {}

    override suspend fun handleMissingRemote(localData: SendState) {}

    final override fun queryState(db: HearDatabase, localId: Long): Int =
        SendDomainService.queryState(db, localId)

    override suspend fun isRemoteDeleted(remoteId: String): Boolean = false
    override suspend fun updateLocalDeleted(localId: Long): Boolean = true
    override suspend fun clearLocal(localId: Long) {}
    override suspend fun markDeleted(localId: Long) {}

    /**
     * Returns SendDomainService's result unchanged, so this transition's outcome rests wholly on
     * that call.
     */
    final override fun updateLocalState(db: HearDatabase, localId: Long, fromState: Int, toState: Int): Boolean =
        SendDomainService.setLocalState(db, localId, fromState, toState)
}
