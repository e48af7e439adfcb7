/*
 * Asks MineService for a playlist's tracks by type and id, turning a null result into an empty
 * list.
 */
package com.tencent.wehear.reactnative.modules

import com.tencent.wehear.service.MineService
import com.tencent.weread.ds.hear.track.TrackVO

internal suspend fun playTrackList(
    mineService: MineService,
    playListType: String,
    playListId: String
): List<TrackVO> {
    return mineService.getTrackListByPlaylistType(playListType, playListId) ?: emptyList()
}
