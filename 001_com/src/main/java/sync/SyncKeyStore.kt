package sync

/**
 * When updateSyncKey returns null, the key and body are still saved but no update is applied.
 */
interface SyncKeyStore {

    fun getAllParamNames(): Map<String, Set<String>>

    fun getUpdaters(): Map<String, SyncKeyUpdater>

    /**
     * 根据请求路径和 response 的 sync key 找到对应的更新器，没有则返回 null
     */
    fun updateSyncKey(id: String, action: SyncKeyValue): SyncKeyUpdateBase<*>?

}
