/*
 * Syncs the tracks of a track list or an album, choosing the service by type, and returns the raw
 * data-source result.
 */
package com.tencent.wehear.service

import app.album.AlbumService
import datasource.result.DataSourceResult
import app.hear.jsontype.TrackListType
import hear.tracklist.TrackListService

class TrackDetailFetchCoroutine(
    private val type: String,
    private val id: String,
) {
    suspend fun run(): DataSourceResult<*> {
        val albumResult: DataSourceResult<*>
        // Every type except the track-list name goes to the album sync.
        if (type == TrackListType.typeName) {
            albumResult = TrackListService.syncTrackList(id)
        } else {
            albumResult = AlbumService.syncTracksInAlbum(id)
        }
        return albumResult
    }
}
