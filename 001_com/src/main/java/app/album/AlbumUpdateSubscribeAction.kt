/*
 * Sends one album subscribe or cancel request for a local row and keeps local state in step with
 * the result. The constructor's subscribe value picks both the "add" or "cancel" request and the
 * flag value written back. executeRemoteRequestAndUpdateDb calls SubscribeRemoteService, and on
 * success updates the flag and refreshes album info and the subscribe list. buildUpdateEvent and
 * sendUpdateEvent publish a model update plus a React Native subscribe event keyed by the row's
 * remoteId.
 */
package app.album

import app.collections.ModelEvent
import java.util.Collections.singletonList
import app.errorCodeOf
import app.getLogger
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.hear.store.SendState
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.subscribe.remote.SubscribeRemoteService
import app.sync.update.ColumnAdapterBase
import app.sync.update.SendDomainService
import app.sync.update.SendStatus
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.UpdateAlbumSubscribeEvent
import com.tencent.weread.ds.hear.rn.UpdateAlbumSubscribeEventItem
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeItem
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeReq

class AlbumUpdateSubscribeAction(
    table: Long,
    private val subscribe: Boolean,
) : ColumnAdapterBase(table, "albumSubscribe") {
    /**
     * The event is keyed only by localData.remoteId; the table and remote arguments are not used
     * here.
     */
    override fun buildUpdateEvent(
        table: Long,
        localData: SendState,
        remote: String?,
    ): ModelUpdateEvent {
        val data = localData as SendState
        return ModelUpdateEvent(
            AlbumInfoExtraJsonType,
            WizardAction.subscribe, ModelEvent(data.remoteId)
        )
    }

    override suspend fun executeRemoteRequestAndUpdateDb(table: Long, remote: String?): SendStatus {
        // A null remote id returns FAILED at once, without sending any request.
        val column = remote ?: return SendStatus.FAILED
        val act = column.let {
            if (subscribe) "add" else "cancel";
        }
        // Each request carries exactly one item: the column id, the literal 1 and the act string.
        val items = UpdateSubscribeItem(column, 1, act).let {
            singletonList(it)
        }
        val req = UpdateSubscribeReq(items = items)
        getLogger().info(
            "AlbumUpdateSubscribeAction",
            "executeRemoteRequestAndUpdateDb: ready to ask remote $req"
        )
        // Every throwable from the remote call is caught here, so the request step reports a
        // status instead of throwing.
        val resp = try {
            SubscribeRemoteService.update(req)
        } catch (t: Throwable) {
            getLogger().error(
                "AlbumUpdateSubscribeAction",
                "executeRemoteRequestAndUpdateDb: failed, local=$table, remote=$column, sub=$subscribe",
                t
            )
            // Only a subscribe that fails with -2653 (logged as over limit) reverts the flag
            // and reports SUCCESS. Other errors, and any failed cancel, return FAILED.
            if (subscribe) {
                val errorCode = t.errorCodeOf()
                val subError = -2653
                if (errorCode == subError) {
                    getLogger()
                        .warn(
                            "AlbumUpdateSubscribeAction",
                            "executeRemoteRequestAndUpdateDb: subscribe over limit, just revert"
                        )
                    // Here subscribe is true, so false is written to this row's flag before
                    // SUCCESS is returned.
                    SendDomainService.updateFlag(table, !subscribe)
                    return SendStatus.SUCCESS
                }
            }
            return SendStatus.FAILED
        }
        getLogger().info("AlbumUpdateSubscribeAction", "executeRemoteRequestAndUpdateDb: resp=$resp")
        // A response with success false returns FAILED and leaves the flag and cached data
        // untouched.
        if (resp.success) {
            executeIfSuccess(table, column)
            return SendStatus.SUCCESS;
        } else {
            return SendStatus.FAILED
        }
    }

    /**
     * The base event goes out first. A failure in the React Native send is logged and swallowed,
     * so it never reaches the caller.
     */
    override fun sendUpdateEvent(event: ModelUpdateEvent, localData: SendState) {
        val sendState = localData as SendState
        super.sendUpdateEvent(event, sendState)
        val e = UpdateAlbumSubscribeEvent(
            items = singletonList(
                UpdateAlbumSubscribeEventItem(
                    albumId = sendState.remoteId,
                    subscribe = subscribe
                )
            )
        )
        try {
            ReactNativeEventBridge.sendEvent(UpdateAlbumSubscribeEvent, e)
        } catch (t: Throwable) {
            getLogger().error("ReactNativeEventBridge", "sendEvent: failed ${UpdateAlbumSubscribeEvent.Companion} $e", t)
        }
    }

    /**
     * The flag is written before either refresh. Each refresh has its own try block, so a failed
     * album sync still lets the list refresh run. Neither failure changes the SUCCESS that the
     * caller returns.
     */
    private suspend fun executeIfSuccess(table: Long, column: String) {
        SendDomainService.updateFlag(table, subscribe)
        // 强制刷新info
        try {
            AlbumService.syncAlbum(column, true)
        } catch (t: Throwable) {
            getLogger().error("AlbumUpdateSubscribeAction", "executeIfSuccess: sync info failed", t)
        }
        // 刷新一次订阅列表
        try {
            AlbumService.refreshSubscribeList(true)
        } catch (t: Throwable) {
            getLogger().error("AlbumUpdateSubscribeAction", "executeIfSuccess: sync list failed", t)
        }
    }

    companion object
}
