/*
 * When run, writes a track's speech-to-text result through the track text DAO. A non-blank label
 * is saved as the track's text, while a blank one removes the track's stored position info
 * instead. Every position entry in the network model is then saved with the same label, and a null
 * list saves none.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.core.storage.entity.TrackSTT
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo

internal class TrackSttSaveRunnable(private val service: AlbumService,
                                   private val trackId: Long,
                                   private val label: String,
                                   private val sttModel: TrackSTTNet) : Runnable {
    override fun run() {
        if (label.isNotBlank()) {
            service.trackTextDao.saveTrackSTT(TrackSTT(trackId, label))
        } else {
            service.trackTextDao.deleteTrackSTTPosInfoById(trackId)
        }
        sttModel.posInfo?.forEach {
            service.trackTextDao.saveTrackSTTPosInfo(TrackSTTPosInfo(trackId, it.msBegin, it.msEnd, it.posBegin, it.posEnd, label))
        }
    }

}
