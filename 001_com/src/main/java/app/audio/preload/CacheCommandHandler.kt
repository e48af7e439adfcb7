/*
 * Declares cache size and delete operations over album lists, track lists or exclusion lists, and
 * routes string commands with Bundle arguments to them. Each dispatcher reads the command, pulls
 * the matching list out of the Bundle and calls one handler method, so the same command and extras
 * can be dispatched to several handlers in turn. Size dispatch is strict: a null Bundle or an
 * unknown command throws. Delete dispatch is lenient: both are ignored.
 */
package app.audio.preload

import android.os.Bundle
import com.tencent.wehear.service.AlbumIdWithType
import com.tencent.wehear.service.TrackWithAlbumIdAndType

interface CacheCommandHandler {
    /**
     * excludeTrackList is null when the Bundle has no "exclude" entry.
     */
    suspend fun getCacheSizeByAlbumList(
        albumList: List<AlbumIdWithType>,
        excludeTrackList: List<String>?
    ): Long

    suspend fun getCacheSizeByTrackList(trackList: List<TrackWithAlbumIdAndType>): Long

    suspend fun getCacheSizeByExcludeTrackList(excludeTrackList: List<String>): Long

    suspend fun deleteCacheByAlbumList(
        albumList: List<AlbumIdWithType>,
        excludeTrackList: List<String>?
    )

    suspend fun deleteCacheByTrackList(trackList: List<TrackWithAlbumIdAndType>)

    suspend fun deleteCacheByExcludeTrackList(excludeTrackList: List<String>)

    object CacheCommandDispatcher {
        suspend fun dispatchCacheSizeCommand(
            handler: CacheCommandHandler,
            commend: String,
            extras: Bundle?
        ): Long {
            // A null Bundle is an error here, unlike dispatchDeleteCommand, where it is a no-op.
            extras ?: throw IllegalArgumentException("extras is null")
            when (commend) {
                "COMMEND_GET_AUDIO_CACHE_SIZE_BY_ALBUM_LIST" -> {
                    val albumList =
                        extras.getParcelableArrayList<AlbumIdWithType>("albumList")
                    // A missing or empty album list yields 0 without calling the handler.
                    if (albumList.isNullOrEmpty()) {
                        return 0L
                    }
                    return handler.getCacheSizeByAlbumList(
                        albumList,
                        extras.getStringArrayList("exclude")
                    )
                }
                "COMMEND_GET_AUDIO_CACHE_SIZE_BY_TRACK_LIST" -> {
                    val trackList =
                        extras.getParcelableArrayList<TrackWithAlbumIdAndType>("trackList")
                    if (trackList.isNullOrEmpty()) {
                        return 0L
                    }
                    return handler.getCacheSizeByTrackList(trackList)
                }
                "COMMEND_GET_AUDIO_CACHE_SIZE_BY_EXCLUDE_TRACK_LIST" -> {
                    // Here "trackList" holds plain track id strings, not parcelable tracks; a
                    // missing list becomes empty, so the handler is still called.
                    val trackList = extras.getStringArrayList("trackList")
                    return handler.getCacheSizeByExcludeTrackList(
                        trackList ?: emptyList()
                    )
                }
            }
            // Reached only when no branch matched, since every branch returns.
            throw IllegalArgumentException("type is not matched.")
        }

        suspend fun dispatchDeleteCommand(
            handler: CacheCommandHandler,
            commend: String,
            extras: Bundle?
        ) {
            // A missing Bundle quietly skips the delete.
            extras ?: return
            when (commend) {
                "COMMEND_DELETE_AUDIO_CACHE_BY_TRACK_LIST" -> {
                    val trackList =
                        extras.getParcelableArrayList<TrackWithAlbumIdAndType>("trackList")
                    if (trackList.isNullOrEmpty()) {
                        return
                    }
                    handler.deleteCacheByTrackList(trackList)
                }
                "COMMEND_DELETE_AUDIO_CACHE_BY_EXCLUDE_TRACK_LIST" -> {
                    // A missing id list becomes empty, so the handler still runs, with an empty
                    // list.
                    val trackList = extras.getStringArrayList("trackList")
                    handler.deleteCacheByExcludeTrackList(
                        trackList ?: emptyList()
                    )
                }
                "COMMEND_DELETE_AUDIO_CACHE_BY_ALBUM_LIST" -> {
                    val albumList =
                        extras.getParcelableArrayList<AlbumIdWithType>("albumList")
                    if (albumList.isNullOrEmpty()) {
                        return
                    }
                    // The "exclude" ids are optional and are passed through as null when absent.
                    handler.deleteCacheByAlbumList(
                        albumList,
                        extras.getStringArrayList("exclude")
                    )
                }
            }
        }
    }
}
