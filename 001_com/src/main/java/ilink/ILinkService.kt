/*
 * Runs one native iLink network instance for the logged-in user: it creates the instance from
 * config switches, logs it in with a server-issued auth code or the native auto-login, logs out
 * and destroys it, and turns pushed messages into app actions. Shared state sits in atomics on the
 * object: the native handle, the pending login and logout wait jobs, the toast flag and the last
 * login time. Every login or logout first arms a 50 ms Deferred from waitingLoginOrLogoutAsync,
 * and the completion callbacks in CompanionCallback cancel it. A failed login schedules
 * destroyNetworkInstance, and a session timeout schedules createNetworkInstance(true).
 */
package ilink

import android.widget.Toast
import app.album.AlbumService
import app.configuration.ILinkDebugConfigItem
import app.configuration.ILinkDebugIpConfigItem
import app.configuration.ILinkSwitchConfigItem
import app.configuration.ILinkToastConfigItem
import app.datasource4.DataSourceContext
import app.datasource.requireUserId
import app.reactnative.wizard.SendEventCoroutine
import kotlinx.coroutines.Dispatchers
import app.datasource.DataSourceScope
import app.reactnative.wizard.BridgeEventType
import app.reactnative.wizard.ReactNativeService
import app.jsonmodel.AppJson
import app.leveldb.CacheKey
import app.util.PlatformUtils
import com.tencent.mars.ilink.comm.PlatformComm
import com.tencent.mars.ilink.xlog.Xlog
import com.tencent.weread.ds.hear.ilink.ILinkBaseMessage
import com.tencent.weread.ds.hear.ilink.LoginResp
import com.tencent.weread.ds.hear.rn.PageRefreshEvent
import kotlin.coroutines.coroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

object ILinkService {
    /**
     * Only the wait jobs from waitingLoginOrLogoutAsync are started in this scope; they run on the
     * task store's IO dispatcher under the name MDSLink.
     */
    private val scope = CoroutineScope(DataSourceScope.coroutineContext + CoroutineName("MDSLink") + DataSourceContext.getConfig().taskStore.ioDispatcher)
    /**
     * Set once by compareAndSet and never reset, so Xlog and PlatformComm are opened only on the
     * first enabled call.
     */
    private val initialized = atomic(false)
    /**
     * 0 means there is no live instance. destroyNetworkInstance swaps it to 0 before doing
     * anything else, so each handle is logged out and destroyed by one caller only.
     */
    internal val handle = atomic(0L)
    /**
     * Receives the app actions for message types 1, 2, 4, 5, 6, 8 and 9. It starts as
     * NoOpILinkEventHandler, so those calls do nothing until another handler is stored.
     */
    private val statusEvents = atomic<ILinkEventHandler>(NoOpILinkEventHandler)
    /**
     * Holds the Deferred armed for the current login. onAppLoginComplete takes it with
     * getAndSet(null) and cancels it.
     */
    private val loginJob = atomic<Job?>(null)
    /**
     * Holds the Deferred armed by destroyNetworkInstance for its logout. onAppLogoutComplete takes
     * it and cancels it.
     */
    private val logoutJob = atomic<Job?>(null)
    /**
     * Copied from ILinkToastConfigItem on each createNetworkInstance and read once for each
     * dispatched message.
     */
    private val toastEnabled = atomic(false)
    /**
     * Milliseconds taken from System.nanoTime, not from the wall clock, so the value only makes
     * sense when compared with another nanoTime-based reading.
     */
    internal val lastLoginMillis = atomic(0L)

    /**
     * Returns the wait job of the login it started. That job finishes when the login callback
     * arrives or after 50 ms. It returns null when iLink is switched off, when native creation
     * gives handle 0, when loginILink fails, or when the native status is neither 1 nor 2.
     */
    internal suspend fun createNetworkInstance(noAuto: Boolean): Job? {
        val enabled = ILinkSwitchConfigItem.getValue()
        app.getLogger().info("ILinkService", "createNetworkInstance: start noAuto=$noAuto, open=$enabled")
        if (!enabled) {
            app.getLogger().info("ILinkService", "createNetworkInstance: iLink is closed, just return null")
            return null
        }
        if (initialized.compareAndSet(false, true)) {
            app.getLogger().info("ILinkService", "createNetworkInstance: init first")
            val savePath = PlatformILinkNetworkService.logPath
            Xlog.open(false, 0, 0, "", savePath, "wh_xlog_ilink", "")
            PlatformComm.init(app.getTracker().getApplication(), null)
        }
        // Any earlier instance is logged out and destroyed before handle is overwritten, so an old
        // native instance is never left without a handle.
        destroyNetworkInstance()
        val enableDebug = ILinkDebugConfigItem.getValue()
        val enableToast = ILinkToastConfigItem.getValue()
        val debugIp = ILinkDebugIpConfigItem.getValue()
        app.getLogger().info("ILinkService", "createNetworkInstance: debug=$enableDebug, toast=$enableToast, ip=$debugIp")
        toastEnabled.value = enableToast
        val userId = app.datasource.getUserId(app.requireLoginSession())
        val subFolder = userId.toString()
        // Native logs go to a separate folder for each user, named by the user id, under the
        // ilink_nework data path.
        val internalLogDir = PlatformUtils.getDataSourcePath("ilink_nework", subFolder).path
        val ilinkNetwork = PlatformILinkNetworkService.network
        val networkHandle = ilinkNetwork.createInstance(
            "YOUR_ILINK_APP_ID",
            internalLogDir,
            if (enableDebug) 1 else 0,
            debugIp
        )
        handle.value = networkHandle
        // The handle has already been stored as 0 here, so a later loginILink also sees that there
        // is no instance and returns null.
        if (networkHandle == 0L) {
            app.getLogger().warn("ILinkService", "createNetworkInstance: failed with handle $networkHandle, maybe wrong")
            return null
        } else {
            // With noAuto set, the native login status is ignored and a fresh auth code is always
            // requested through loginILink.
            if (noAuto) {
                val loginJob = loginILink()
                app.getLogger().info("ILinkService", "createNetworkInstance: no auto login, handle=$networkHandle")
                return loginJob
            } else {
                val loginStatus = ilinkNetwork.loginStatus(networkHandle)
                var job: Job? = null
                // Status 1 starts an auth-code login and status 2 starts the native autoLogin. Any
                // other status, 0 for example, returns a null job without trying to log in.
                when (loginStatus) {
                    1 -> {
                        job = loginILink()
                    }
                    2 -> {
                        // The wait job is stored before autoLogin is called, so a callback that
                        // fires right away still finds it in loginJob and cancels it.
                        val waitingJob = waitingLoginOrLogoutAsync()
                        loginJob.value = waitingJob
                        ilinkNetwork.autoLogin(networkHandle)
                        // Integer division turns nanoseconds into milliseconds, for example
                        // 7_500_000_000 ns becomes 7500.
                        lastLoginMillis.value = System.nanoTime() / 1_000_000
                        job = waitingJob
                    }
                }
                app.getLogger().info("ILinkService", "createNetworkInstance: over, status=$loginStatus, handle=$networkHandle")
                return job
            }
        }
    }

    /**
     * Logs out when the native status is 0 and waits up to 50 ms for the logout callback. The
     * instance is then destroyed whether the callback came or not. With no handle it only logs.
     */
    fun destroyNetworkInstance() {
        val currentHandle = handle.getAndSet(0L)
        app.getLogger().info("ILinkService", "destroyNetworkInstance: handle=$currentHandle")
        if (currentHandle == 0L) return
        val ilinkNetwork = PlatformILinkNetworkService.network
        val loginStatus = ilinkNetwork.loginStatus(currentHandle)
        if (loginStatus == 0) {
            app.getLogger().info("ILinkService", "destroyNetworkInstance: try to logout first")
            // The logout wait job is armed and stored before logout() is called, so
            // onAppLogoutComplete can cancel it even if it runs at once.
            val logoutWaitJob = waitingLoginOrLogoutAsync()
            logoutJob.value = logoutWaitJob
            app.getLogger().info("PlatformILinkNetworkService", "logout: $currentHandle")
            ilinkNetwork.logout(currentHandle)
            var success = false
            try {
                success = PlatformUtils.waitFor(logoutWaitJob)
            } catch (t: Throwable) {
                app.getLogger().logThrowable("ILinkService", "destroyNetworkInstance: waiting logout job canceled", t)
                success = true
            }
            // False means the 50 ms delay ran out without the callback cancelling the wait job.
            // This is logged and the instance is destroyed anyway.
            if (!success) {
                app.getLogger().warn("ILinkService", "destroyNetworkInstance: logout not callback after 50 ms")
            }
        }
        app.getLogger().info("PlatformILinkNetworkService", "destroyInstance: $currentHandle")
        ilinkNetwork.destroyInstance(currentHandle)
        app.getLogger().info("ILinkService", "destroyNetworkInstance: end, status=$loginStatus")
    }

    /**
     * Needs a user id in the calling coroutine context. The auth-code request runs on the current
     * session's dispatcher. If the request fails, null is returned and neither the instance nor
     * the cache is touched.
     */
    suspend fun loginILink(): Job? {
        val userId = coroutineContext.requireUserId()
        app.getLogger().info("ILinkService", "loginILink: try to request $userId")
        val loginResp: LoginResp
        try {
            loginResp = withContext(app.getCurrentSession().dispatcher) { ilink.loginILink() }
        } catch (e: Throwable) {
            app.getLogger().error("ILinkService", "loginILink: login failed", e)
            return null
        }
        // The returned iLink user id is cached in the global LevelDB under the app user id before
        // the handle is checked, so it is saved even when no instance exists.
        DataSourceContext.getGlobalLevelDB()
            .put(CacheKey("ILinkUserId", userId.toString()), loginResp.iLinkUserId)
        app.getLogger().info("ILinkService", "loginILink: request end, resp=$loginResp")
        // The handle is read again after the network request because a destroy during the request
        // may have reset it to 0.
        if (handle.value == 0L) {
            app.getLogger().warn("ILinkService", "loginILink: no instance, maybe wrong")
            return null
        } else {
            // Armed before appLogin so that onAppLoginComplete finds and cancels this job and not
            // one from an earlier login.
            val job = waitingLoginOrLogoutAsync()
            loginJob.value = job
            PlatformILinkNetworkService.network.appLogin(handle.value, loginResp.authCode)
            lastLoginMillis.value = System.nanoTime() / 1_000_000
            return job
        }
    }

    // Yields true when the login/logout callback cancels it before 50 ms have passed
    fun waitingLoginOrLogoutAsync(): Deferred<Boolean> {
        // When delay(50) finishes normally, the result becomes false. Cancellation during the
        // delay is caught and logged, which leaves the result at true.
        return scope.async {
            var result = true
            try {
                delay(50)
                result = false
            } catch (t: Throwable) {
                app.getLogger().logThrowable("ILinkService", "destroyNetworkInstance: waiting logout job canceled", t)
            }
            result
        }
    }

    /**
     * Implements ILinkCallback: it dispatches pushed messages and cancels the pending login or
     * logout wait jobs when they complete.
     */
    object CompanionCallback : ILinkCallback {
        override fun onReceiveMessages(messages: List<ILinkMessage>) {
            if (messages.isEmpty()) {
                app.getLogger().warn("ILinkService", "onReceiveMsgs: empty msg list, maybe wrong")
                return
            }
            app.getLogger().info("ILinkService", "onReceiveMsgs: try to execute count=${messages.size}")
            // With no session, the whole batch is logged and dropped because nothing can act on
            // it.
            val loginScope = app.getSessionOrNull()
            if (loginScope == null) {
                app.getLogger().warn("ILinkService", "onReceiveMsgs: not login, maybe wrong, ${messages.joinToString()}")
                return
            } else {
                // The work is launched into the login session's scope, so this callback returns at
                // once and the batch is processed later.
                loginScope.launch {
                    // One timestamp in seconds is taken for the whole batch and used for every
                    // expiry check.
                    val currentTimestamp = PlatformUtils.currentTimeSeconds()
                    app.getLogger().info("ILinkService", "onReceiveMsgs: execute start count=${messages.size}, now=$currentTimestamp")
                    messages.asSequence()
                        .map { msg ->
                            var decoded: ILinkBaseMessage? = null
                            try {
                                val content = msg.content
                                // Messages with null content, or whose JSON fails to decode,
                                // become null and are dropped by filterNotNull.
                                if (content != null) {
                                    decoded = AppJson.json.decodeFromString<ILinkBaseMessage>(content)
                                }
                            } catch (t: Throwable) {
                                app.getLogger().error("ILinkService", "onReceiveMsgs: decode failed " + msg.content, t)
                            }
                            decoded
                        }
                        .filterNotNull()
                        .filterNot { it.type == 5 && it.trackId == null }
                        .filterNot {
                            // An expireTime of 0 means the message never expires. With now=120,
                            // expireTime 100 is dropped, while expireTime 0 or 150 is kept.
                            val isExpired = it.expireTime != 0L && it.expireTime < currentTimestamp
                            if (isExpired) {
                                app.getLogger().debug("ILinkService", "onReceiveMsgs: msg out of time $it")
                            }
                            isExpired
                        }
                        .distinctBy {
                            // Each type runs once a batch, but once per track id (5) or album id
                            // (7).
                            Triple(it.type, it.trackId, it.albumId)
                        }
                        .forEach { msg ->
                            val type = msg.type
                            // The toast is a child of the session launch, runs on Main, and shows
                            // once for each message left after filtering.
                            if (toastEnabled.value) {
                                launch(Dispatchers.Main) {
                                    Toast.makeText(
                                        app.getTracker().getApplication(),
                                        "ILink msg: $type",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            // Each message has its own try, so a failing handler is logged and the
                            // rest of the batch still runs.
                            try {
                                when (type) {
                                    1 -> statusEvents.value.uploadLog()
                                    2 -> {
                                        val event = PageRefreshEvent(BridgeEventType.chatList)
                                        // This try only covers starting the launch. Failures
                                        // inside send() happen in the launched coroutine and are
                                        // not caught here.
                                        try {
                                            ReactNativeService.scope
                                                .launch {
                                                    SendEventCoroutine(event, "PageRefresh").send()
                                                }
                                        } catch (t: Throwable) {
                                            app.getLogger().error("ReactNativeEventBridge", "sendEvent: failed ${PageRefreshEvent.Companion} $event", t)
                                        }
                                        // Types 2 and 6 refresh the red dot right after queuing
                                        // the page refresh, without waiting for the event to be
                                        // sent.
                                        statusEvents.value.refreshRedDot()
                                    }
                                    3 -> {
                                        val event = PageRefreshEvent(BridgeEventType.roomList)
                                        try {
                                            ReactNativeService.scope
                                                .launch {
                                                    SendEventCoroutine(event, "PageRefresh").send()
                                                }
                                        } catch (t: Throwable) {
                                            app.getLogger().error("ReactNativeEventBridge", "sendEvent: failed ${PageRefreshEvent.Companion} $event", t)
                                        }
                                    }
                                    4 -> statusEvents.value.clearPlayerCache()
                                    // The trackId check can never fail here because such messages
                                    // were filtered out earlier. It only narrows the type for the
                                    // compiler.
                                    5 -> {
                                        val trackId = msg.trackId
                                        if (trackId != null) {
                                            statusEvents.value.uploadTrackCache(trackId)
                                        }
                                    }
                                    6 -> {
                                        val event = PageRefreshEvent(BridgeEventType.notifications)
                                        try {
                                            ReactNativeService.scope
                                                .launch {
                                                    SendEventCoroutine(event, "PageRefresh").send()
                                                }
                                        } catch (t: Throwable) {
                                            app.getLogger().error("ReactNativeEventBridge", "sendEvent: failed ${PageRefreshEvent.Companion} $event", t)
                                        }
                                        statusEvents.value.refreshRedDot()
                                    }
                                    7 -> {
                                        val albumId = msg.albumId
                                        if (albumId != null) {
                                            AlbumService.syncTracksInAlbum(albumId)
                                        }
                                    }
                                    8 -> statusEvents.value.fetchFeatures()
                                    9 -> statusEvents.value.refreshRN()
                                    else -> app.getLogger().warn("ILinkService", "onReceiveMsgs: type:${msg.type} not handled")
                                }
                            } catch (t: Throwable) {
                                app.getLogger().error("ILinkService", "onReceiveMsgs: execute failed, msg=$msg", t)
                            }
                        }
                }
            }
        }

        /**
         * Cancelling the taken job makes its Deferred yield true for anyone waiting on it. A
         * nonzero error code then schedules destroyNetworkInstance on the main dispatcher inside
         * the login session.
         */
        override fun onAppLoginComplete(errorCode: Int, loginType: Int) {
            val existingJob = loginJob.getAndSet(null)
            app.getLogger().info("ILinkService", "onAppLoginComplete: handle=${handle.value}, error=$errorCode, loginType=$loginType, job=${existingJob != null}")
            existingJob?.cancel(null)
            if (errorCode != 0) {
                app.getLogger().warn("ILinkService", "onAppLoginComplete: login failed, error=$errorCode")
                try {
                    val scope = app.requireLoginSession()
                    scope.launch(PlatformUtils.mainDispatcher) {
                        try {
                            destroyNetworkInstance()
                        } catch (t: Throwable) {
                            app.getLogger().error("ILinkService", "onAppLoginComplete: login failed", t)
                        }
                    }
                } catch (t: Throwable) {
                    // Catches the throw from requireLoginSession or launch when no session is
                    // available, so a failed login only logs.
                    app.getLogger().error("ILinkService", "onAppLoginComplete: login failed", t)
                }
            }
        }

        /**
         * Cancels the logout wait that destroyNetworkInstance is blocked on, which lets it proceed
         * to destroyInstance before its 50 ms run out.
         */
        override fun onAppLogoutComplete(type: Int) {
            val existingJob = logoutJob.getAndSet(null)
            app.getLogger().info("ILinkService", "onAppLogoutComplete: error=$type, job=${existingJob != null}")
            existingJob?.cancel()
        }

        /**
         * Recreates the instance with noAuto=true, so the old instance is logged out and destroyed
         * and a fresh auth-code login follows.
         */
        override fun onSessionTimeout() {
            app.getLogger().info("ILinkService", "onSessionTimeout")
            try {
                val scope = app.requireLoginSession()
                scope.launch(PlatformUtils.mainDispatcher) {
                    try {
                        createNetworkInstance(true)
                    } catch (t: Throwable) {
                        app.getLogger().error("ILinkService", "onSessionTimeout: login failed", t)
                    }
                }
            } catch (t: Throwable) {
                app.getLogger().error("ILinkService", "onSessionTimeout: login launch failed", t)
            }
        }
    }
}
