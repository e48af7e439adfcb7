/*
 * Inside the caller's database transaction, records the new sync key with the last track's index,
 * then replaces the album's stored tracks with the fetched list.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.TrackListNet
import com.tencent.wehear.core.storage.entity.SyncKey

internal class TrackListSyncRunnable(
    private val service: AlbumService,
    private val syncKeyId: Long,
    private val net: TrackListNet,
    private val albumSyncKey: Long,
) : Runnable {

    override fun run() {
        // save trackSyncKey
        val syncKeyDao = service.syncKeyDao
        // Takes the last entry's trackIdx, or 0 when the list is null or empty or the entry lacks
        // track info.
        val trackIdx = net.trackList?.lastOrNull()?.trackInfo?.trackIdx ?: 0

        syncKeyDao.insert(
            SyncKey(
                id = syncKeyId,
                syncKey = net.synckey,
                maxIdx = trackIdx,
                total = -1
            )
        )

        // update albumSyncKey
        service.trackDao.deleteByAlbum(albumSyncKey)

        // saveTrackList
        service.saveTrackListOf(albumSyncKey, net)
    }

}
