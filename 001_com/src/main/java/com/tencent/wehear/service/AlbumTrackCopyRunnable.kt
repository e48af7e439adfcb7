/*
 * Looks up a track's stored segments for a keyword and hands the results back through two shared
 * references: the segment list goes into collectionRef, and the keyword goes into selectedRef when
 * it is one of the track's keys.
 */
package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo
import kotlin.jvm.internal.Ref

internal class AlbumTrackCopyRunnable(
    private val collectionRef: Ref.ObjectRef<List<TrackSTTPosInfo>?>,
    private val selectedRef: Ref.ObjectRef<String?>,
    private val service: AlbumService,
    private val trackInfo: AlbumTrackInfo,
    private val keyword: String,
) : Runnable {

    override fun run() {
        val dao = service.getTrackDao()
        val trackId = trackInfo.id
        val keys = dao.listKeys(trackId)

        collectionRef.element = if (keys.contains(keyword)) {
            // selectedRef is written only on a match, so on a miss the caller keeps whatever value
            // it held before.
            selectedRef.element = keyword
            dao.findSegments(trackId, keyword)
        } else {
            // fall back to the first key, keeping only the ranges and extra data
            dao.findSegments(trackId, keys.firstOrNull() ?: "").map {
                SegmentRange(it.id, 0, 0, it.startIndex, it.endIndex, "").apply { extra = it.extra }
            }
        }
    }

}
