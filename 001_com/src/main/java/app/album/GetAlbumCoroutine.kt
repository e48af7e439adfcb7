package app.album

import app.getLogger
import com.tencent.weread.ds.hear.track.album.AlbumVO

/**
 * 获取某个专辑
 * @param aid 专辑 id
 * @param sync 是否远程更新
 */
suspend
 fun AlbumService.getAlbumBody(
    aid: String,
    sync: Boolean
): AlbumVO {
    getLogger().info("AlbumService", "getAlbum: album=$aid, sync=$sync")
    // When sync is true the album is fetched through syncGetAlbum, otherwise innerGetAlbum is
    // used.
    return if (sync) {
        syncGetAlbum(aid)
    } else {
        innerGetAlbum(aid)
    }
}
