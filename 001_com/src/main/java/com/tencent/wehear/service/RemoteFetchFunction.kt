/*
 * Suspend wrapper around AlbumService.fetchAlbum, so the fetch can be started with async.
 */
package com.tencent.wehear.service

internal class RemoteFetchFunction(private val service: AlbumService, private val albumId: String) {

    suspend operator fun invoke() {
        service.fetchAlbum(albumId)
    }
}
