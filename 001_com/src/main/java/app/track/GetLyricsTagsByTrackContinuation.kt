/*
 * Returns a track's lyrics tags by name, fetched from remote when `fresh` is set and otherwise
 * read from the local database. The continuation class wraps that lookup as a suspend block,
 * returning a UrlList whose urls are each tag's scheme with its utm appended.
 */
package app.track

import app.db.adapter.requireHearDatabase
import app.logger2
import app.track.TrackTagLink
import kotlin.coroutines.coroutineContext

internal suspend fun getLyricsTagsByTrack(
    albumId: String,
    trackId: String,
    fresh: Boolean,
): List<TrackTagLink> {
    logger2.debug("TrackTagService", "getLyricsTagsByTrack: album=$albumId, track=$trackId, sync=$fresh")
    return if (fresh) {
        // Only the tags part of the remote upsert result is used; its first component is dropped.
        val (_, tags) = TrackTagService.upsertTagsFromRemote(albumId, trackId)
        TrackTagService.toNameTagList(tags)
    } else {
        // The database comes from the coroutine context, so this needs a hear database installed
        // there. If no row exists, null tags are handed to toNameTagList.
        val data = coroutineContext.requireHearDatabase().accountService.selectTagsByTrackId(trackId).executeAsOneOrNull()
        logger2.debug("TrackTagService", "getLyricsTagsByTrack: get tags=${data?.tags?.tags?.joinToString()} from db, track=$trackId")
        TrackTagService.toNameTagList(data?.tags)
    }
}

/** [getLyricsTagsByTrack] as the block of a getResult call: each tag's page, with its utm appended. */
internal class GetLyricsTagsByTrackContinuation(
    private val albumId: String,
    private val trackId: String,
    private val fresh: Boolean,
) : suspend () -> UrlList {
    override suspend fun invoke(): UrlList =
        UrlList(getLyricsTagsByTrack(albumId, trackId, fresh).map { AppendedUrl(it.name, it.scheme, it.utm) })
}
