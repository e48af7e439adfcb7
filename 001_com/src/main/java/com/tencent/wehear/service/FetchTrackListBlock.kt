/*
 * Runs one album's track-list request through the service's keyed task cache, under the track-list
 * prefix plus the album id.
 */
package com.tencent.wehear.service

internal class FetchTrackListBlock(
    private val service: AlbumService,
    private val albumId: String,
    private val limit: Int,
) {

    @Throws
    suspend fun run(): Boolean {
        val key = service.trackListKeyPrefix + albumId

        return service.keyedTaskCache.runKeyed(key) {
            RequestTrackListBlock(service, albumId, limit).run()
        }
    }

}
