/*
 * Pairs an album with its subscription check status, both read-only.
 */
package app.subscribe

import com.tencent.weread.ds.hear.track.album.AlbumVO

class AlbumSubscribeInfo(
    //专辑信息
    val album: AlbumVO,
    //订阅信息
    val info: CheckedItemsStatus
) {

}
