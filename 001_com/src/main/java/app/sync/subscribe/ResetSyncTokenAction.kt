/*
 * Deletes the stored subscribe list record under key "1", so the next list update starts from an
 * empty set.
 */
package app.sync.subscribe

import app.hear.jsontype.subscribeListType
import data.store.BatchWriter
import data.store.LevelDbStore
import sync.SyncKeyUpdater

object ResetSyncTokenAction : SyncKeyUpdater {

    override fun applyUpdate(db: LevelDbStore, batch: BatchWriter) {
        batch.delete(subscribeListType.localKey("1"))
    }
}
