package app.track

import app.db.adapter.HearDatabase

/** Stores the like of a track as its send state row (type 4) and returns the row id. */
fun HearDatabase.updateTrackLike(trackId: String, like: Boolean, likeTime: Long): Long {
    sendStateQueries.insertSendState(like, likeTime, 4, trackId)
    return sendStateQueries.selectIdByRemoteId(4, trackId).executeAsOne()
}
