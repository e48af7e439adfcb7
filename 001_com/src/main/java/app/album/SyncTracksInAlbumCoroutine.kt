/*
 * Syncs an album's tracks and returns the body of the result.
 */
package app.album

/**
 * 同步某个专辑下的所有章节
 */
suspend fun AlbumService.syncTracksInAlbumBody(aid: String): Any? {
    return innerSyncTracksInAlbum(aid, false).body
}
