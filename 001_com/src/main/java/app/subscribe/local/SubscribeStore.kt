package app.subscribe.local

import app.sync.update.SendDomainService

/**
 * The local subscribe flag of each album: a send-state row of type 5 keyed by the album id, the
 * type SendDomainService and AlbumInfoExtraJsonType read the flag under.
 */
object SubscribeStore {
    private const val TYPE_SUBSCRIBE = 5

    /** Writes the flag and returns the row id, which the subscribe action is sent under. */
    suspend fun insertSubscribeAction(albumId: String, sub: Boolean): Long =
        SendDomainService.update { db ->
            db.sendStateQueries.insertSendState(sub, null, TYPE_SUBSCRIBE, albumId)
            db.sendStateQueries.selectIdByRemoteId(TYPE_SUBSCRIBE, albumId).executeAsOne()
        }

    suspend fun updateSubscribe(albumId: String, sub: Boolean) {
        SendDomainService.update { it.sendStateQueries.updateBoolFlagByRemoteId(sub, TYPE_SUBSCRIBE, albumId) }
    }
}
