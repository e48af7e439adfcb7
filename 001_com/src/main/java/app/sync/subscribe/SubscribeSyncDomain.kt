/*
 * Registers the subscribe list endpoint with the sync layer. Its one sync key is built from the
 * list URL. getAllParamNames reports the "syncShelf" and "count" params for that path, and
 * getUpdaters maps the key to ResetSyncTokenAction. updateSyncKey turns a matching
 * SubscribeListResp into an AlbumSubscribeListSyncUpdateAction.
 */
package app.sync.subscribe

import app.buildPathWithQuery
import app.collections.SingleEntryMap
import app.subscribe.remote.SubscribeRemoteService
import com.tencent.weread.ds.hear.subscibe.SubscribeListResp
import sync.SyncKeyStore
import sync.SyncKeyUpdateBase
import sync.SyncKeyUpdater
import sync.SyncKeyValue
import sync.UrlQueryParams

object SubscribeSyncDomain : SyncKeyStore {

    private val syncKey = buildPathWithQuery(UrlQueryParams(SubscribeRemoteService.LIST_URL))

    private val syncFieldMap = SingleEntryMap(SubscribeRemoteService.LIST_URL.encodedPath, setOf("syncShelf", "count"))

    private val actionsByName = SingleEntryMap(syncKey, ResetSyncTokenAction)


    override fun getAllParamNames(): Map<String, Set<String>> {

        return syncFieldMap
    }

    override fun getUpdaters(): Map<String, SyncKeyUpdater> {
        return actionsByName
    }

    /**
     * Returns null for any other key, or when the value is not a SubscribeListResp.
     */
    override fun updateSyncKey(key: String, domain: SyncKeyValue): SyncKeyUpdateBase<*>? {
        when {
            key == syncKey -> {
                val resp = domain as? SubscribeListResp ?: return null
                val action = AlbumSubscribeListSyncUpdateAction(resp)
                return action
            }

            else -> {
                return null
            }
        }
    }

}
