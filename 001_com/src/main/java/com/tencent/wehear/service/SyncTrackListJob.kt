/*
 * Runs one album's track-list fetch on the IO dispatcher and returns the fetch's boolean result.
 */
package com.tencent.wehear.service

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal class SyncTrackListJob(
    private val service: AlbumService,
    private val albumId: String,
    private val limit: Int,
) {

    @Throws
    suspend fun run(): Boolean = withContext(Dispatchers.IO) {
        FetchTrackListBlock(service, albumId, limit).run()
    }

}
