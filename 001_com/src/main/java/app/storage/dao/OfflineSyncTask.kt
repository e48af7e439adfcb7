package app.storage.dao

/**
 * Posted on the event bus after a track's offline info is saved, so offline state is synced again.
 */
class OfflineSyncTask
