package app.hear.jsontype

import app.services.AppComponent

object ReviewCountHelper {
    /**
     * Local reviews of the track that the server does not count yet: not deleted, with no
     * review_id and not in send_state 6, as selectClubIds (selectLocalNotDeleteReviewTrackId) reads them.
     */
    fun AppComponent.getLocalReviewCount(trackId: String): Int =
        localReviewQueries.selectClubIds().executeAsList().count { it == trackId }
}
