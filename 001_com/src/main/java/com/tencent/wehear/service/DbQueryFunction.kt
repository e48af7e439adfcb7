/*
 * Suspend wrapper that reads the track row for an id from the album DAO; the result may be null.
 */
package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.ReviewSubject

internal class DbQueryFunction(private val service: AlbumService, private val trackId: Long) {

    suspend operator fun invoke(): ReviewSubject? {
        return service.albumDao.findTrack(trackId)
    }
}
