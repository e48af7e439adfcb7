package app.review

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import app.db.adapter.requireHearDatabase
import app.jsonmodel.AppJson
import app.util.PlatformUtils
import com.tencent.weread.ds.hear.review.ReviewExtraData
import com.tencent.weread.ds.hear.review.ReviewTO
import content.ImageStore
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.coroutines.coroutineContext

/** The local and remote review rows that ReviewService writes. */
internal object ReviewStore {

    /** Sets the send state of a local review; false when the row is gone or deleted. */
    suspend fun markFailed(state: Int, localId: Long, isCheering: Boolean): Boolean {
        val db = coroutineContext.requireHearDatabase()
        return db.transactionWithResult {
            db.searchService.updateSendStateById(state, localId)
            db.searchService.selectCount().isPositive()
        }
    }

    /** Moves a local review from one send state to another; false when it was not in fromState. */
    fun updateState(db: HearDatabase, localId: Long, fromState: Int, toState: Int): Boolean {
        db.searchService.updateFlags(toState, localId, fromState)
        return db.searchService.selectCount().isPositive()
    }

    /** Clears the review's pending delete mark; with a status, the review first moves from it to 6. */
    suspend fun clearPendingSync(localId: Long, status: Int?) {
        val db = coroutineContext.requireHearDatabase()
        db.transaction {
            status?.let { updateState(db, localId, it, 6) }
            db.searchService.updateIsDelById(false, localId)
        }
    }

    /** Inserts a local review in the sending state and returns its id. */
    suspend fun insertSending(type: Int, clubId: String?, extra: ReviewExtraData?, trackId: String?): Long {
        val db = coroutineContext.requireHearDatabase()
        return db.transactionWithResult {
            db.searchService.insertReview(type, PlatformUtils.currentTimeSeconds(), 2, clubId, extra, trackId)
            db.searchService.selectLastId().executeAsOne()
        }
    }

    /**
     * Links a sent local review to its remote id and stores the remote copy. Returns the track id
     * whose info should be synced, or null.
     */
    suspend fun saveSent(reviewId: String?, localId: Long, voJson: String, clubId: String?): String? {
        val db = coroutineContext.requireHearDatabase()
        return db.transactionWithResult {
            if (reviewId != null) {
                db.playbackService.insertReview(false, 0, voJson, reviewId)
                db.searchService.updateReviewId(reviewId, localId)
            }
            db.searchService.updateSendStateById(0, localId)
            db.searchService.updateLocalExtra(voJson, localId)
            db.searchService.selectById(localId).executeAsOneOrNull()?.trackId
        }
    }

    /**
     * Stores a remote review and returns its local id, inserting a local row when none holds the
     * remote id. The kept images of a matched local review are no longer needed and are removed.
     */
    suspend fun upsert(imageStore: ImageStore, reviewId: String, json: JsonObject): Long {
        val review = AppJson.json.decodeFromJsonElement<ReviewTO>(json)
        val db = coroutineContext.requireHearDatabase()
        val (localId, matched) = db.transactionWithResult {
            db.playbackService.insertReview(review.reviewLike.isLike, review.reviewLike.likesCount, json.toString(), reviewId)
            val found = db.searchService.selectCountByReviewId(reviewId).executeAsOneOrNull()
            if (found != null) {
                found to true
            } else {
                db.searchService.insertReview(review.review.reviewType, null, 0, null, null,
                    review.review.trackInfo?.trackId)
                val id = db.searchService.selectLastId().executeAsOne()
                db.searchService.updateReviewId(reviewId, id)
                id to false
            }
        }
        if (matched) imageStore.directory().forId(localId).deleteRecursively()
        return localId
    }
}
