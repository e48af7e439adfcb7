package app.review

import app.db.adapter.HearDatabase

internal object ReviewSyncService {

    /**
     * Comment count change a review has locally, before sync: unsent comments on the local review
     * add one each, synced comments deleted locally (found through the server reviewId) take one
     * each. With no reviewId only the unsent comments count.
     */
    fun countLocalChanges(store: HearDatabase, localId: Long, reviewId: String?): Int {
        // selectIdByReplyId counts the unsent, not deleted comments replying to the local review;
        // selectIdByCommentId counts the locally deleted comments of the remote review.
        val added = store.userService.selectIdByReplyId(localId).executeAsOne()
        val removed = reviewId?.let { store.userService.selectIdByCommentId(it).executeAsOne() } ?: 0L
        return (added - removed).toInt()
    }
}
