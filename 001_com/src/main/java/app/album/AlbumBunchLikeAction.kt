/*
 * Sends one batched subscribe or unsubscribe request covering every given album id and, when the
 * server reports success, refreshes the subscribe list. sendUpdateReq does the work and returns
 * whether the update went through. update calls it and, on false, asks OfflineWorkManager for an
 * offline work request. execute calls it and discards the result.
 */
package app.album

import app.errorCodeOf
import app.hear.store.SendState
import app.logger
import app.subscribe.remote.SubscribeRemoteService
import app.sync.update.SuspendTask
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeItem
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeReq
import kotlinx.coroutines.delay

class AlbumBunchLikeAction(
    private val albumIds: Collection<String>,
    private val subscribe: Boolean
) : SuspendTask<SendState> {
    override suspend fun execute() {
        sendUpdateReq()
    }

    suspend fun sendUpdateReq(): Boolean {
        val action = if (subscribe) {
            "add"
        } else {
            "cancel"
        }
        // Any throwable from the request counts as failure, so nothing is rethrown. A response
        // whose success flag is false ends the same way.
        val success = try {
            val resp = SubscribeRemoteService.update(
                UpdateSubscribeReq(
                    albumIds.map {
                        UpdateSubscribeItem(it, 1, action)
                    }.toList()
                )
            )
            resp.success
        } catch (e: Throwable) {
            logger().logError("AlbumBunchLikeAction", "sendUpdateReq: failed", e)
            val errorCode = e.errorCodeOf()
            // Only for error code -2014 does the coroutine pause 50 ms, and then it still returns
            // false.
            if (errorCode == -2014) {
                logger().e("AlbumBunchLikeAction", "sendUpdateReq: too often just delay")
                delay(50L)
            }
            false
        }
        if (!success) return false
        // The refresh runs only after a successful update. If it fails, the failure is logged and
        // the method still returns true.
        try {
            AlbumService.refreshSubscribeList(true)
        } catch (e: Throwable) {
            logger().logError("AlbumBunchLikeAction", "sendUpdateReq: sync list failed", e)
        }
        return true
    }

    suspend fun update() {
        val updateRes = sendUpdateReq()
        logger().e("AlbumBunchLikeAction", "update: $updateRes")
        if (!updateRes) {
            OfflineWorkManager.sendOfflineWorkRequest(false)
        }
    }

    companion object
}
