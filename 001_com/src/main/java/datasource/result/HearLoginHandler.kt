/*
 * Handlers for the login and logout events of a user id (vid). The login handler clears cached
 * tokens and rewrites stored send states in one database transaction. It then caches the logged-in
 * user's JSON if none is stored yet, emits the latest chat sequence, and launches separate child
 * jobs for offline work, ILink, audit preparation and subscribe-list preloading. The logout
 * handler destroys the ILink instance and schedules React Native cleanup without waiting for it.
 */
package datasource.result

import app.sync.update.UuidTokenService
import app.album.AlbumService
import app.configuration.SubscribeListPreloadConfigItem
import kotlinx.coroutines.Dispatchers
import app.datasource.requireDatabase
import app.db.adapter.requireHearDatabase
import app.logger
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.cleanRnJob
import app.hear.jsontype.userType
import app.chat.ChatDomainService
import app.chat.ChatService
import app.central.AccountManager
import app.hear.store.LocalChatMsgQueries
import app.hear.store.LocalCommentQueries
import app.hear.store.LocalReviewQueries
import app.hear.store.TrackSketchQueries
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.user.UserTO
import org.koin.core.context.GlobalContext
import com.tencent.weread.ds.hear.audit.AuditService
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import ilink.ILinkService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 收到了登录成功/登录失败通知之后的事件处理器
 */
@JvmField
val HearLoginHandler: suspend CoroutineScope.(Long) -> Unit = { vid ->
    logger.i("HearLoginHandler", "HearLoginHandler: start, vid=$vid")

    UuidTokenService.clearCachedTokens()
    val db = requireHearDatabase(coroutineContext)
    db.transaction(false) {
        // 将以前还没有最终send出去的消息状态改为failed
        try {
            // Each group has its own try/catch, so a throw is logged, does not leave the
            // transaction block, and the later groups still run.
            db.downloadService.updateState(3, 2)
        } catch (e: Throwable) {
            logger.e("HearLoginHandler", "invoke: update local chat msg sending state failed", e)
        }

        try {
            // If the second call throws, the catch swallows it and the first update is not undone
            // here.
            db.searchService.updateState(3, 2)
            db.searchService.updateState(0, 4)
        } catch (e: Throwable) {
            logger.e("HearLoginHandler", "invoke: update local review sending state failed", e)
        }


        try {
            db.userService.updateState(3, 2)
            db.userService.updateState(0, 4)
        } catch (e: Throwable) {
            logger.e("HearLoginHandler", "invoke: update local comment sending state failed", e)
        }


        try {
            db.shelfService.updateState(8, 2)
            db.shelfService.updateState(3, 1)
        } catch (e: Throwable) {
            logger.e("HearLoginHandler", "invoke: update track sketch sending state failed", e)
        }

    }


    requireDatabase(coroutineContext).also {
        // The user JSON is cached only when nothing is stored under this key yet, so an existing
        // entry is never overwritten.
        val key = userType.localKey(vid.toString())
        if (it.get(key, null) == null) {
            try {
                // If there is no current user, or its vid differs from the one that just logged
                // in, return@also skips storing; serialisation errors fall to the catch below.
                val loginUser = GlobalContext.get().get<AccountManager>().getUserLiveData().value?.takeIf { user -> user.vid == vid }?.let { user -> AppJson.json.encodeToString(UserTO.serializer(), user) } ?: return@also
                it.put(key, loginUser)
            } catch (e: Throwable) {
                logger.e("HearLoginHandler", "HearLoginHandler: store login user data failed", e)
            }
        }
    }

    // the database here comes from the running coroutine's context, not the scope's
    ChatDomainService.queryMaxSeq(requireHearDatabase(kotlin.coroutines.coroutineContext), null)
        .also { ChatService.updateFlow.emit(it) }
    launch {
        // Each launch starts a child of the receiving scope, so these jobs run concurrently and
        // the end log can be written before they finish.
        delay(20)
        OfflineWorkManager.sendOfflineWorkRequest(canKeep = true)
    }
    //开启ilink
    launch {
        try {
            // Errors from creating the ILink instance are logged, not rethrown.
            ILinkService.createNetworkInstance(noAuto = false)
        } catch (e: Throwable) {
            logger.e("HearLoginHandler", "HearLoginHandler: login ILink failed", e)
        }
    }


    launch {
        AuditService.prepare()
    }


    launch {
        // The config item gates preloading; when it is false the job logs and ends without calling
        // AlbumService.
        if (!SubscribeListPreloadConfigItem.getValue()) {
            logger.i("HearLoginHandler", "HearLoginHandler: no need preload subscribe list")
            return@launch
        }
        try {
            AlbumService.refreshSubscribeList()
        } catch (e: Throwable) {
            logger.e("HearLoginHandler", "HearLoginHandler: preload subscribe list failed", e)
        }
    }
    logger.i("HearLoginHandler", "HearLoginHandler: end, vid=$vid")
}

/**
 * A plain, non-suspend function: it logs thr as a warning, destroys the ILink instance
 * synchronously, and only schedules React Native cleanup on the Main dispatcher, returning before
 * that job runs.
 */
@JvmField
val HearLogoutHandler: (vid: Long, thr: Throwable?) -> Unit = { vid, thr ->
    logger.w("HearLoginHandler", "HearLogoutHandler: start, vid=$vid", thr)
    ILinkService.destroyNetworkInstance()
    ReactNativeService.scope.launch(Dispatchers.Main) {
        cleanRnJob()
    }
    logger.i("HearLoginHandler", "HearLogoutHandler: end, vid=$vid")
}

/** Sets [sendState] on the messages now in [oldSendState]. */
private fun LocalChatMsgQueries.updateState(sendState: Int, oldSendState: Int) = updateSendStateAll(sendState, oldSendState)

/** Sets [sendState] on the reviews now in [oldSendState]. */
private fun LocalReviewQueries.updateState(sendState: Int, oldSendState: Int) = updateSendState(sendState, oldSendState)

/** Sets [sendState] on the comments now in [oldSendState]. */
private fun LocalCommentQueries.updateState(sendState: Int, oldSendState: Int) = updateSendState(sendState, oldSendState)

/** Sets [sendState] on the track sketches now in [oldSendState]. */
private fun TrackSketchQueries.updateState(sendState: Int, oldSendState: Int) =
    updateSendStateRange(fromState = oldSendState, toState = sendState)
