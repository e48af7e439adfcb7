/*
 * Forwards a play list's id and type to the mine service to load its tracks.
 */
package com.tencent.wehear.service

class PlayTrackListFetcher internal constructor(
    private val service: MineService,
    private val playListId: String,
    private val playListType: String
) {

    suspend fun run() =
        service.getTrackListByPlaylistType(playListId, playListType)
}
