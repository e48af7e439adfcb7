/*
 * Syncs one local item with its remote copy. execute loads the local data, builds the update event
 * from it, then takes the first matching branch: already deleted locally, no remote id, deleted
 * remotely, marked for deletion, or a plain change. Every branch after loading ends by sending the
 * event through the React Native bridge. Subclasses supply data access and the remote call, while
 * sendUpdateReq wraps that call in database state moves 0 to 4 and back. execute sends silently,
 * so a failed response schedules offline work, whereas offlineUpdate sends non-silently so
 * failures throw.
 */
package app.sync.update

import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.getLogger2
import app.reactnative.wizard.ReactNativeEventBridge
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.offline.OfflineRequestIgnoreException
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlin.coroutines.coroutineContext

/** The update of one local item, under the name its subclasses and callers use. */
typealias UpdateAction<L> = SingleUpdateAction<L>

/**
 * Holds one local item id and a label that appears only in log lines; subclasses fix L, the local
 * data type.
 */
abstract class SingleUpdateAction<L : Any>(
    val localId: Long,
    val label: String
) {
    abstract suspend fun loadLocalData(localId: Long): L?
    abstract fun getRemoteId(localData: L): String?
    open suspend fun getRelatedId(localData: L): String? = null
    abstract fun getLocalState(localData: L): Int
    abstract fun shouldMarkDeleted(localData: L): Boolean
    abstract suspend fun applyLocalChange(localData: L)
    abstract suspend fun requestRemote(localId: Long, remoteId: String): SendStatus
    abstract fun buildEvent(localId: Long, localData: L, relatedId: String?): ModelUpdateEvent
    // sendUpdateReq takes a true result to mean the move happened, and otherwise reads the current
    // state with queryState.
    abstract fun updateLocalState(db: HearDatabase, localId: Long, fromState: Int, toState: Int): Boolean
    abstract fun queryState(db: HearDatabase, localId: Long): Int

    // when remote id is null, we need to update local item to DELETED status
    abstract suspend fun updateLocalDeleted(localId: Long): Boolean
    abstract suspend fun clearLocal(localId: Long)
    abstract suspend fun markDeleted(localId: Long)
    abstract suspend fun isRemoteDeleted(remoteId: String): Boolean
    abstract suspend fun handleMissingRemote(localData: L)

    companion object {
        /** Runs the action in the caller's coroutine, so the caller resumes once it is done. */
        suspend fun execute(action: SingleUpdateAction<*>) = action.execute()
    }

    open suspend fun execute() {
        getLogger2().e("UpdaterAction", "update: $label start $localId")
        // Missing local data ends the run with a warning only, and no event is sent.
        val localData = loadLocalData(localId) ?: run {
            getLogger2().w("UpdaterAction", "update: $label no such local data $localId")
            return
        }
        val relatedId = getRelatedId(localData)
        getLogger2().e("UpdaterAction", "update: $label $localId get related id $relatedId")
        // The event is built before any branch runs, so it reflects the data as loaded, not after
        // clearLocal, markDeleted or applyLocalChange.
        val event = buildEvent(localId, localData, relatedId)

        val localState = getLocalState(localData)
        // state 6 is the deleted state
        if (localState == 6) {
            getLogger2().e("UpdaterAction", "update: $label already deleted $localId")
            clearLocal(localId)
            sendUpdateEvent(event, localData)
            return
        }

        val remoteId = getRemoteId(localData)
        if (remoteId == null) {
            getLogger2().e("UpdaterAction", "update: $label no remote id $localId")
            handleMissingRemote(localData)
            sendUpdateEvent(event, localData)
            return
        }

        // The state moves from 0 to 6 only if it is currently 0, but the result is not checked, so
        // clearLocal runs either way.
        if (isRemoteDeleted(remoteId)) {
            getLogger2().e("UpdaterAction", "update: $label remote data deleted local=$localId, remote=$remoteId")
            val db = coroutineContext.requireHearDatabase()
            db.transaction {
                updateLocalState(db, localId, 0, 6)
            }
            clearLocal(localId)
            sendUpdateEvent(event, localData)
            return
        }

        if (shouldMarkDeleted(localData)) {
            getLogger2().e("UpdaterAction", "update: $label mark deleted $localId")
            markDeleted(localId)
            sendUpdateEvent(event, localData)
            return
        }

        // The change is applied and announced locally before the remote request, so the event goes
        // out even if the request later fails.
        applyLocalChange(localData)
        sendUpdateEvent(event, localData)
        sendUpdateReq(remoteId, silent = true)

        getLogger2().e("UpdaterAction", "update: $label over")
    }

    suspend fun offlineUpdate(remoteId: String?) {
        if (remoteId != null) {
            sendUpdateReq(remoteId, silent = false)
            return
        }
        // With no remote id, the item is marked deleted locally; if that fails, the offline
        // request is dropped through OfflineRequestIgnoreException.
        if (!updateLocalDeleted(localId)) {
            getLogger2().w("UpdaterAction", "offlineUpdate: update local deleted failed $localId, type=$remoteId")
            throw OfflineRequestIgnoreException("failed update local data")
        }
    }

    // Open so subclasses can change how events are delivered; by default localData is unused.
    open fun sendUpdateEvent(event: ModelUpdateEvent, localData: L) {
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
    }

    suspend fun sendUpdateReq(remoteId: String, silent: Boolean) {
        val db = coroutineContext.requireHearDatabase()
        var updated = false
        // move the item from state 0 to 4 while the request runs; if that fails, read its current state
        val prevState = db.transactionWithResult<Int> {
            updated = updateLocalState(db, localId, 0, 4)
            if (updated) 4 else queryState(db, localId)
        }
        if (!updated) {
            if (prevState == 6) {
                getLogger2().e("UpdaterAction", "sendUpdateReq: already deleted local=$localId, remote=$remoteId")
                return
            }
            getLogger2().e("UpdaterAction", "sendUpdateReq: is not normal state local=$localId remote=$remoteId state=$prevState")
            if (!silent) {
                throw OfflineRequestIgnoreException("not normal state")
            }
            return
        }
        val resp = try {
            requestRemote(localId, remoteId)
        } catch (e: Throwable) {
            db.transaction {
                updateLocalState(db, localId, 4, 0)
            }
            throw e
        }
        getLogger2().e("UpdaterAction", "sendUpdateReq: remote resp $resp, local=$localId remote=$remoteId")
        if (resp == SendStatus.DELETED) {
            db.transaction {
                updateLocalState(db, localId, 4, 6)
            }
        } else {
            db.transaction {
                updateLocalState(db, localId, 4, 0)
            }
            // The state is already back at 0 here, so a non-silent caller gets error 10007 while a
            // silent one schedules an offline work request instead.
            if (resp != SendStatus.SUCCESS) {
                if (!silent) {
                    throw DataSourceException(10007, "remote req not success")
                }
                OfflineWorkManager.sendOfflineWorkRequest(false)
            }
        }
    }
}
