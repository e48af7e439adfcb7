/*
 * Fetches an album's track list from the network with the stored sync key. When the returned key
 * differs, it saves the list in one database transaction while a parallel coroutine upserts the
 * listed users. It returns false if the key is unchanged, and true once both steps finish.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.TrackListNet
import com.tencent.wehear.core.storage.entity.AlbumEntity
import of.AppScope
import kotlinx.coroutines.launch

internal class RequestTrackListBlock(
    private val service: AlbumService,
    private val albumId: String,
    private val limit: Int,
) {

    @Throws
    suspend fun run(): Boolean {
        val albumSyncKey = AlbumEntity.toId(albumId)
        val syncKeyId = TrackListNet.getSyncKeyId(albumSyncKey)
        // When no key row is stored, 0 is sent as the sync key.
        val syncKey = service.syncKeyDao.findSyncKeyById(syncKeyId)?.syncKey ?: 0L

        val net = service.albumApi.fetchTrackList(
            synckey = syncKey,
            albumId = albumId,
            maxIdx = 0,
            count = limit
        )

        // nothing changed since the last sync
        if (net.synckey == syncKey) return false

        val usersJob = AppScope.launch {
            TrackListUsersJob(net).run()
        }

        service.room.runInTransaction(TrackListSyncRunnable(service, syncKeyId, net, albumSyncKey))

        // Waiting here means true is returned only after the user upsert has completed too.
        usersJob.join()
        return true
    }

}
