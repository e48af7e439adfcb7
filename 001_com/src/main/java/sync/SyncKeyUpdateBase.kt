/*
 * Base for updaters that keep the sync key value they are built with.
 */
package sync

abstract class SyncKeyUpdateBase<T: SyncKeyValue?>(val syncKey: T) : SyncKeyUpdater
