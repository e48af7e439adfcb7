/*
 * Applies an update by writing into a batch that the caller commits.
 */
package sync

import data.store.BatchWriter
import data.store.LevelDbStore

interface SyncKeyUpdater {

    fun applyUpdate(store: LevelDbStore, batch: BatchWriter)
}
