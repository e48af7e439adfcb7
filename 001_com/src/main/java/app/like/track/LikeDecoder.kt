/*
 * Like-state store for SendState records: reads the like state from boolFlag and writes it back by
 * local id through SendDomainService.
 */
package app.like.track

import app.hear.store.SendState
import app.sync.update.SendDomainService

abstract class LikeDecoder : BunchLikeStore {

    override fun queryLikeState(localData: Any?): Boolean?   =
        (localData as SendState).boolFlag

    override suspend fun updateLikeState(id: Long, value: Boolean) {
        SendDomainService.updateFlag(id, value)
    }
}
