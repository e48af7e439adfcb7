/*
 * Maps a list position to the playlist id of the pair at that position; an index outside the list
 * throws IndexOutOfBoundsException.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO

class PlaylistIdAtIndex(
    private val playlistPairs: List<Pair<PlaylistOfflineInfo, AlbumVO>>
) : (Int) -> String? {
    override fun invoke(index: Int): String {
        return playlistPairs[index].first.playlistId
    }
}
