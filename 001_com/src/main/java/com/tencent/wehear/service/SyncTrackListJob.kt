package com.tencent.wehear.service

import kotlinx.coroutines.withContext
import kotlinx.coroutines.z0

internal class SyncTrackListJob(
    private val service: AlbumService,
    private val albumId: String,
    private val limit: Int,
) {

    @Throws
    suspend fun run(): Boolean = withContext(z0.b()) {
        FetchTrackListBlock(service, albumId, limit).run()
    }

}
