/*
 * Fetches the album by id, passing true, and discards the result.
 */
package app.service.coroutine

import app.album.AlbumService

suspend fun syncAlbumAndMember(albumId: String) {
    AlbumService.getAlbum(albumId, true)
}
