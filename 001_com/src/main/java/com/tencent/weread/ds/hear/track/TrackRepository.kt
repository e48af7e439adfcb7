package com.tencent.weread.ds.hear.track

import app.db.adapter.requireHearDatabase
import app.track.TrackTagService
import datasource.result.DataSourceResult
import datasource.result.getResult
import kotlin.coroutines.coroutineContext

/** Track data as the track pages read it, wrapped as data-source results. */
object TrackRepository {
    /**
     * The tags of trackId: fetched from the server and stored first when fresh, otherwise read
     * from the stored row (null data when none is stored).
     */
    suspend fun getTagList(albumId: String, trackId: String, fresh: Boolean): DataSourceResult<TrackTags?> =
        getResult("TrackRepository", "getTagList", "album=$albumId, track=$trackId, fresh=$fresh") {
            if (fresh) {
                TrackTagService.upsertTagsFromRemote(albumId, trackId).second
            } else {
                coroutineContext.requireHearDatabase().accountService.selectTagsByTrackId(trackId).executeAsOneOrNull()?.tags
            }
        }
}
