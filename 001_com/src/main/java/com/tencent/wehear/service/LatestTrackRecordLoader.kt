/*
 * Returns the newest album play record straight from the service's DAO, which may be null.
 */
package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.AlbumPlayRecord

class LatestTrackRecordLoader(private val service: MineService) {
    fun load(): AlbumPlayRecord? {
        return service.albumPlayRecordDao.findLatestAlbumPlayRecord()
    }
}
