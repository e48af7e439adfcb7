/*
 * Base for like actions whose local record is a SendState: the remote id is read from it, records
 * are looked up by local id through SendDomainService, and bunches need no order.
 */
package app.like.track

import app.sync.update.SendDomainService
import app.hear.store.SendState

abstract class LikeCodec<R>(name: String, likes: LikeDecoder) :
    OfflineExecuteAction(name, null, likes) {

    override fun needsOrderedBunch(): Boolean  = false

    override fun getRemoteId(localData: Any?): String  = (localData as SendState).remoteId

    final override suspend fun findByLocalId(localId: Long): Any?  =
        SendDomainService.selectRemoteRecord(localId)
}
