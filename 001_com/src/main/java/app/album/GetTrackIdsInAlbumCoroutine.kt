/*
 * Returns the album's track ids, throwing error 10012 when the database has no such album.
 */
package app.album

import com.tencent.weread.ds.error.DataSourceException

/**
 * 查询专辑中的章节 id
 */
suspend fun
        AlbumService.getTrackIdsInAlbumBody(aid: String): List<String> {
    return AlbumDomainService.getTrackIdsInAlbum(aid)
        ?: throw DataSourceException(10012, "no this album in db $aid")
}
