/*
 * Loads the tracks of a track list or an album, choosing the source by whether type equals
 * TrackListType.typeName. It runs on the given scope's coroutine context under a 20-second
 * timeout. Both branches read first and, if that yields nothing, sync and read again. state is set
 * to true once a sync call returns, and every failure ends as null.
 */
package com.tencent.wehear.service

import app.album.AlbumService
import app.activity.LogTagOwner
import com.tencent.weread.ds.hear.track.TrackVO
import app.central.AppLoggers
import app.hear.jsontype.TrackListType
import hear.tracklist.TrackListService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

suspend fun trackListQueryCoroutine(
    scope: CoroutineScope,
    service: SelveViaService,
    type: String,
    id: String,
    state: Ref.BooleanRef
): List<TrackVO>? {
    return withContext(scope.coroutineContext) {
        val tracks = try {
            // The timeout covers the read and any sync together, so a slow sync ends the whole
            // query with null.
            withTimeout(TimeUnit.SECONDS.toMillis(20)) {
                if (type == TrackListType.typeName) {
                    var list: List<TrackVO>? = null
                    // A failed read is ignored so the sync step below still gets a chance.
                    try {
                        list = TrackListService.getTracksBy(id).data
                    } catch (e: Throwable) {
                    }
                    if (list.isNullOrEmpty()) {
                        // Nothing cached yet: sync the list, then read it again
                        try {
                            list = TrackListService.syncTrackList(id).let {
                                // state turns true as soon as syncTrackList returns and before the
                                // re-read. So it can be true while list ends null if the re-read
                                // throws.
                                state.element = true
                                TrackListService.getTracksBy(id).data
                            }
                        } catch (e: Throwable) {
                            list = null
                        }
                    }
                    list
                } else {
                    var list: List<TrackVO>? = null
                    try {
                        list = AlbumService.getTracksIn(id).data
                    } catch (e: Throwable) {
                    }
                    if (list.isNullOrEmpty()) {
                        // Nothing cached yet: sync the album, then read it again
                        try {
                            list = AlbumService.syncTracksInAlbum(id).let {
                                state.element = true
                                AlbumService.getTracksIn(id).data
                            }
                        } catch (e: Throwable) {
                            list = null
                        }
                    }
                    list
                }
            }
        } catch (timeout: TimeoutCancellationException) {
            // On timeout the error is logged under service's tag and the query returns null.
            AppLoggers.defaultLogger.error(
                LogTagOwner.TagHelper.defaultTag(service),
                "queryTrackList getTracks called out of time",
                timeout
            )
            null
        }
        tracks
    }
}
