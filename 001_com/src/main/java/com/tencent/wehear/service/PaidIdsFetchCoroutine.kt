/*
 * Fetches the paid track ids of a track list or an album and returns them as a list.
 */
package com.tencent.wehear.service

import app.album.AlbumService
import app.hear.jsontype.TrackListType
import hear.tracklist.TrackListService

class PaidIdsFetchCoroutine(
    private val type: String,
    private val id: String,
) {
    suspend fun run(): List<String> {
        // Any type other than the track-list name is treated as an album.
        val paidResult = if (type == TrackListType.typeName) {
            TrackListService.getPaidTracksId(id)
        } else {
            AlbumService.getPaidTracksId(id)
        }
        // Null data gives an empty list instead of failing.
        return (paidResult.data as Set<String>?)?.toList() ?: emptyList()
    }
}
