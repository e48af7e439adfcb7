/*
 * Resolves the tag state of a track sketch. A sketch that already has a track id is looked up like
 * that track. Otherwise tags come from the local database, and when none are stored a transaction
 * seeds the record. Needs a hear database in the coroutine context.
 */
package app.track

import app.db.adapter.requireHearDatabase
import app.logger2
import app.hear.store.albumId
import app.hear.store.trackId
import kotlin.coroutines.coroutineContext

internal suspend fun getTagsByTrackSketch(sketchId: Long): TrackTagState {
        val hearDb = coroutineContext.requireHearDatabase()
        val draft = TrackSketchService.getSketchOrError(sketchId)
        val resolvedTrackId = draft.trackId
        // A null track id means the sketch has not been uploaded, so only local data can answer.
        if (resolvedTrackId == null) {
            logger2.debug("TrackTagService", "getTagsByTrackSketch: this draft not uploaded, just return data from db")
            val tagsFromDb = hearDb.accountService.selectTagsBySketchId(sketchId).executeAsOneOrNull()
            if (tagsFromDb == null) {
                logger2.info("TrackTagService", "getTagsByTrackSketch: get no extra from db, sketch=$sketchId")
                // The update and the count run in one transaction, so the returned count reflects
                // the update. That count becomes the revision of an empty tag state.
                val newGlobalId = hearDb.transactionWithResult {
                    val hearDbObj = hearDb.accountService
                    hearDbObj.updateTagTrack(draft.albumId, sketchId)
                    hearDbObj.countTagsBySketchId(sketchId).executeAsOne()
                }
                logger2.debug("TrackTagService", "getTagsByTrackSketch: insert id=$newGlobalId, sketch=$sketchId")
                return TrackTagState(revision = newGlobalId, tags = emptyList())
            } else {
                logger2.info("TrackTagService", "getTagsByTrackSketch: get tags=${tagsFromDb.tags?.tags?.joinToString()} from db, sketch=$sketchId")
                // The stored row id is passed as the revision, together with the flag set to true.
                return TrackTagService.toViewModel(tagsFromDb.tags, tagsFromDb.id, true)
            }
        } else {
            logger2.debug("TrackTagService", "getTagsByTrackSketch: sketch=$sketchId already uploaded, just use like track=$resolvedTrackId")
            return TrackTagService.innerGetTagsByTrack(draft.albumId, resolvedTrackId)
        }
    }
