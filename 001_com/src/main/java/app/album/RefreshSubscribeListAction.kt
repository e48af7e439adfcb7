/*
 * Refreshes the subscribe list by first asking the remote service for the total count. A known
 * count under 100 fetches the whole list in one call. Otherwise AlbumService loads it in parts.
 * The method returns false only when that fetch step throws.
 */
package app.album

import app.getLogger
import app.subscribe.remote.SubscribeRemoteService

class RefreshSubscribeListAction(
    private val incremental: Boolean
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") time: Long): Boolean {
        val LOG_TAG = "AlbumService"
        getLogger().info(LOG_TAG, "refreshSubscribeList: get count first")
        val count = try {
            val resp = SubscribeRemoteService.listCount()
            getLogger().info(LOG_TAG, "refreshSubscribeList: get count resp $resp")
            resp.totalCount
        } catch (t: Throwable) {
            getLogger().error(LOG_TAG, "refreshSubscribeList: get count failed", t)
            // A failed count request gives null, which sends control to the part-by-part path
            // instead of failing the refresh.
            null
        }

        try {
            if (count != null && count < 100) {
                val r1 = SubscribeRemoteService.list()
                getLogger().info(
                    LOG_TAG,
                    "refreshSubscribeList: cnt=${r1.items.size}, sync=${r1.synckey}"
                )
            } else {
                // The flag is inverted, so a non-incremental refresh passes true.
                AlbumService.refreshSubscribeListByPartAtFirstTime(!incremental)
            }
        } catch (e: Throwable) {
            getLogger().error(LOG_TAG, "refreshSubscribeList: sync failed", e)
            return false
        }

        return true
    }
}
