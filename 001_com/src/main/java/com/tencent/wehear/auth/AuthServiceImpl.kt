/*
 * Keeps the app's login session: a Koin Scope published through a StateFlow, the Account entity
 * behind it, and the current user exposed as LiveData. Logins by code, token or as guest run under
 * string keys of ConcurrencyShare. handleLoginInfo then writes the Account, saves the vid,
 * rebuilds the scope with observeAccount(true) and loads the user. refreshToken blocks its caller:
 * the first caller runs up to three refresh rounds under refreshMutex while later callers wait on
 * refreshLock, and a success suppresses new rounds for ten seconds. Internal aliases expose the
 * same fields to the session coroutines of this package.
 */
package com.tencent.wehear.auth

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.applicationScope
import app.getSessionOrNull
import app.requireLoginSession
import com.tencent.wehear.core.api.LoginInfo
import com.tencent.wehear.core.api.TicketResult
import com.tencent.wehear.core.central.RefreshTokenResult
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.weread.ds.hear.user.UserTO
import app.storage.dao.AccountDao
import androidx.room.RoomDatabase
import app.task.SuspendTask
import app.ad.OaidHelper
import app.bus.EventBus
import app.observer.KoinHolder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import android.content.SharedPreferences
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import app.activity.LogTagOwner
import app.api.chlog.LoginApi
import org.koin.core.scope.Scope
import app.central.AccountManager
import app.central.AliasHolder
import app.central.IdentityProvider
import service.LoginEvent
import app.central.AppLoggers
import app.central.PrefsProvider
import app.central.SlotCleaner
import app.central.SchemeMatcher
import app.central.TeensModeController
import app.central.WxLoginApi
import of.RoomEntityWriter
import app.auth.coroutines.refreshTokenCoroutine
import app.auth.coroutines.requestRefreshTokenCall
import app.auth.coroutines.saveSessionVidCoroutine
import app.auth.coroutines.updateSettingCoroutine
import of.ConcurrencyShare
import app.recorder.ToastUtil
import app.user.UserService

/**
 * globalDatabBase receives the Account rows written by handleAccountFields, and dataSource is
 * exposed under three alias names.
 */
class AuthServiceImpl(
    private val singleKVService: PrefsProvider,
    private val wxApiService: WxLoginApi,
    internal val loginApi: LoginApi,
    private val deviceService: IdentityProvider,
    private val schemeHandler: SchemeMatcher,
    private val globalDatabBase: RoomDatabase,
    private val accountDao: AccountDao,
    private val dataSource: SuspendTask
) : AccountManager, LogTagOwner {

    /**
     * Starts at 1 and is returned by getSessionStatus. The state alias reads and writes this same
     * field.
     */
    internal var loginState = 1

    /**
     * Starts at 1 and is what getAccountType returns.
     */
    private var logoutState = 1

    /**
     * The Deferred of a login check in progress, shared with the session coroutines under the
     * alias pendingSession.
     */
    internal var pendingScope: Deferred<Scope?>? = null

    /**
     * The current login scope, null when there is no session. isSessionValid, getCurrentAccount
     * and refreshToken all test against it, and it is published as accountState, accountScope and
     * sessionHolder.
     */
    internal val scopeFlow = MutableStateFlow<Scope?>(null)

    /**
     * Filled only by notifyAccountUserUpdated, which runs on IO and therefore uses postValue.
     */
    private val userLiveData = MutableLiveData<UserTO?>()

    /**
     * The vid last posted to userLiveData, or -1 when none. It lets notifyAccountUserUpdated post
     * null only once after the user disappears.
     */
    @Volatile
    private var currentVid = -1L

    private val concurrency = ConcurrencyShare()

    /**
     * Code of the last finished refresh round. Callers inside the ten-second window and callers
     * waiting on refreshLock read it, so it must be visible across threads.
     */
    @Volatile
    private var lastRefreshResult = 1

    /**
     * Set only after a successful round, so a failed round never opens the ten-second window.
     */
    @Volatile
    private var lastRefreshTime = 0L

    /**
     * Serialises each refreshTokenCoroutine round between coroutines.
     */
    private val refreshMutex = Mutex()

    /**
     * Monitor that guards refreshCount. Waiting refreshers and setAccount wait on it, and it is
     * notified once a round ends.
     */
    private val refreshLock = Object()

    /**
     * Number of callers in the current refresh. The caller that raises it to 1 does the work, and
     * the count is reset to 0 when the round ends.
     */
    @Volatile
    private var refreshCount = 0

    // Result codes of a single token refresh attempt
    private val refreshSuccess = 1
    private val refreshRetry = 2
    private val refreshFailed = 3

    // The same parts under the names the session coroutines of this package use.
    internal val mutex = Mutex()
    internal val sessionLock get() = mutex
    internal var state: Int
        get() = loginState
        set(value) { loginState = value }
    internal val accountScope get() = scopeFlow
    internal val sessionHolder get() = scopeFlow
    internal var pendingSession: Deferred<Scope?>?
        get() = pendingScope
        set(value) { pendingScope = value }
    internal val storage = SessionStorage(singleKVService)
    internal val sessionTask get() = dataSource
    internal val taskRunner get() = dataSource
    internal val refreshTask get() = dataSource
    internal val accountStore get() = accountDao
    internal val deviceIdProvider get() = deviceService
    internal val deviceInfo get() = deviceService
    internal val schemeMatcher get() = schemeHandler
    internal var timerId = -1L
    internal val timerJob = SupervisorJob()

    // A refresh round ends with one of these (see refreshTokenCoroutine): no answer means retry.
    internal val defaultCode get() = refreshRetry
    internal val retryCode get() = refreshSuccess
    internal val failCode get() = refreshFailed

    /**
     * The !! throws NullPointerException if CheckLoginCoroutine yields null instead of a Deferred.
     */
    internal suspend fun checkLoginCoroutine(restore: Boolean): Deferred<Scope?> =
        CheckLoginCoroutine(restore, this)()!!

    /**
     * Runs observeAccount(false), so the login check is not forced.
     */
    internal suspend fun awaitSessionScope(): Deferred<Scope> = observeAccount(false)

    internal fun onSessionRestored() = notifyAccountUserUpdated()

    internal fun applyLoginInfo(loginInfo: LoginInfo) = handleAccountFields(loginInfo)

    internal suspend fun requestRefreshToken(refreshToken: String, isGuestLogin: Boolean) =
        requestRefreshTokenCall(isGuestLogin, refreshToken)

    /**
     * The ticket request runs on IO under the "wxTicket" key.
     */
    override suspend fun fetchTicket(): TicketResult =
        concurrency.runWith("wxTicket") {
            withContext(Dispatchers.IO) {
                loginApi.wxTicket("wehear")
            }
        }

    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun requestLogin(code: String?, silent: Boolean): LoginInfo =
        withContext(Dispatchers.IO) {
            loginWithCodeAction(code.orEmpty())
        }

    /**
     * Builds a fresh Account for the server's vid, or -1 when it is missing, and writes it with
     * RoomEntityWriter. refreshToken and openid are copied only when non-empty, and skeyExpired is
     * cleared only for a non-blank access token.
     */
    private fun handleAccountFields(fromServer: LoginInfo) {
        val vid = fromServer.vid ?: -1L
        val account: Account = Account(vid)
        account.skey = fromServer.skey
        account.wxAccessToken = fromServer.wxAccessToken
        account.guestLogin = fromServer.isGuestLogin
        if (!fromServer.refreshToken.isNullOrEmpty()) {
            account.refreshToken = fromServer.refreshToken
        }
        if (!fromServer.openId.isNullOrEmpty()) {
            account.openid = fromServer.openId
        }
        fromServer.wxAccessToken?.let {
            if (!it.isBlank()) {
                account.skeyExpired = false
            }
        }
        RoomEntityWriter.writeEntity(globalDatabBase, account)
        val vidValue: Long = fromServer.vid?.toLong() ?: 0L
        // A missing vid gives 0 here, so the feature log and report run only for positive vids
        // that also have a cached oaid.
        if (vidValue > 0) {
            val feature: String? = OaidHelper.cachedOaid
            if (!feature.isNullOrEmpty()) {
                LogCollect.let {
                    AppLoggers.get().i(
                        it.TAG,
                        "logLoginFeature: vid=" + vidValue + ", feature=" + feature
                    )
                    it.logCommonReport("wh_login_feature", vidValue.toString(), action = "login", value = feature)
                }
            }
        }
    }

    /**
     * Returns the account's guestLogin flag. It gives false when there is no scope or the scope is
     * closed.
     */
    override fun isLoggedIn(): Boolean {
        val scope = scopeFlow.value ?: return false
        val account = if (!scope.closed) {
            scope.get(Account::class, null, null) as Account
        } else {
            null
        }
        return account?.guestLogin ?: false
    }

    override fun getUserLiveData(): LiveData<UserTO?> = userLiveData

    /**
     * Only checks for a non-null scope, unlike getCurrentAccount, which also rejects a closed one.
     */
    override fun isSessionValid(): Boolean = scopeFlow.value != null

    /**
     * Starts the check on the main thread without redispatching when already there. The result is
     * wrapped in an app-scope async that throws RuntimeException if the check yields a null scope,
     * so awaiting callers always get a Scope.
     */
    override suspend fun observeAccount(force: Boolean): Deferred<Scope> =
        withContext(Dispatchers.Main.immediate) {
            val pending = checkLoginCoroutine(force)
            applicationScope().async { pending.await() ?: throw RuntimeException("login scope is needed") }
        }

    /**
     * With no scope, this blocks the calling thread in runBlocking until observeAccount finishes.
     * It throws if there is still no scope.
     */
    override fun requireLoginScope(): Scope {
        var account = scopeFlow.value
        if (account == null) {
            AppLoggers.get().i(TAG, "requireLoginScope, but login scope is null")
            runBlocking {
                account = observeAccount(false).await()
            }
        }
        return account ?: throw RuntimeException("login scope is needed")
    }

    override fun getAccountType(): Int = logoutState

    /**
     * Returns true without any network call when the account has a non-blank access token, an
     * unexpired skey and force is false. Without the client installed, it starts the QR login on
     * the main thread and returns false. Otherwise it logs in again by token and applies the
     * result.
     */
    override suspend fun checkCredential(force: Boolean, code: String): Boolean =
        concurrency.runSingle("checkLogin") {
            AppLoggers.get().i(TAG, "do checkWeChatLogin, force=" + force)
            val account = scopeFlow.value?.get(Account::class, null, null) as Account?
            if (account != null && !account.wxAccessToken.isNullOrBlank() && !account.skeyExpired && !force) {
                return@runSingle true
            }
            if (!wxApiService.isWxInstalled()) {
                ToastUtil.show("微信授权过期，请重新授权")
                withContext(Dispatchers.Main) {
                    weChatLoginQrRequest(code)
                }
                return@runSingle false
            }
            ToastUtil.show("微信授权过期，重新授权中")
            val loginInfo = loginWithToken(code)
            handleLoginInfo(loginInfo)
            true
        }

    /**
     * Synchronised on this instance. It returns null for a missing or closed scope.
     */
    @Synchronized
    override fun getCurrentAccount(): Scope? {
        val scope = scopeFlow.value
        return if (scope != null && !scope.closed) {
            scope
        } else null
    }

    /**
     * Exchanges the code for an auth code through wxApiService.wxLogin, then requests the login
     * under the same "loginWithCode" key that loginWithCode uses. All of this is nested in the
     * "wechatLogin" key.
     */
    override suspend fun loginWithToken(code: String): LoginInfo {
        return concurrency.runSingle("wechatLogin") {
            val authCode: String? = wxApiService.wxLogin(code)
            val loginInfo = concurrency.runWith("loginWithCode") {
                requestLogin(authCode, false)
            }
            loginInfo
        }
    }

    /**
     * Runs guestLoginAction on IO under the "gesutLogin" key.
     */
    override suspend fun guestLogin(): LoginInfo {
        return concurrency.runWith("gesutLogin") {
            withContext(Dispatchers.IO) {
                guestLoginAction()
            }
        }
    }

    /**
     * Reads the Koin property "currentSessionVid", which is null when it is unset. It throws
     * IllegalStateException when Koin has not started.
     */
    @Synchronized
    override fun getUserId(): Long? {
        val koin = KoinHolder.koin
            ?: throw IllegalStateException("KoinApplication has not been started")
        return koin.getProperty<Long>("currentSessionVid")
    }

    override val accountState: StateFlow<Scope?> get() = scopeFlow

    /**
     * Assigns nothing. It only blocks the caller while a refresh of this same scope is running.
     * refreshCount is checked again inside the lock so the caller does not wait after the round
     * has already notified.
     */
    override fun setAccount(scope: Scope) {
        // Wait for a running token refresh of this scope to finish
        if (scopeFlow.value == scope && refreshCount > 0) {
            synchronized(refreshLock) {
                if (refreshCount > 0) {
                    refreshLock.wait()
                }
            }
        }
    }

    /**
     * Follows the same paths as checkCredential but has no early return. It posts LoginEvent(type,
     * true) only after a token login; the QR path returns without posting.
     */
    override suspend fun verifyCode(code: String, type: Int) {
        concurrency.runSingle("authForResult") {
            val account = scopeFlow.value?.get(Account::class, null, null) as Account?
            if (!wxApiService.isWxInstalled()) {
                ToastUtil.show("正在进行微信授权")
                withContext(Dispatchers.Main) {
                    LoginQrCoroutine(this@AuthServiceImpl, code, type)()
                }
                return@runSingle
            }
            ToastUtil.show("正在进行微信授权")
            val loginInfo = loginWithToken(code)
            handleLoginInfo(loginInfo)
            EventBus.post(LoginEvent(type, true))
        }
    }

    override suspend fun loginWithCode(code: String?): LoginInfo {
        return concurrency.runWith("loginWithCode") {
            requestLogin(code, false)
        }
    }

    /**
     * Runs LogoutSessionLambda under the "logout" key, starting on the main thread.
     */
    override suspend fun logout(force: Boolean) {
        withContext(Dispatchers.Main.immediate) {
            concurrency.runWith("logout") {
                LogoutSessionLambda(this@AuthServiceImpl, force)()
            }
        }
    }

    /**
     * The order matters. The Account is written and the vid saved before observeAccount(true)
     * rebuilds the scope. That scope is awaited so requireLoginSession below finds a session, and
     * replaceUserInfoAction is joined before notifyAccountUserUpdated so the lookup sees the new
     * user.
     */
    override suspend fun handleLoginInfo(loginInfo: LoginInfo) {
        val vid = loginInfo.vid ?: throw RuntimeException("loginInfo.vid == null")
        handleAccountFields(loginInfo)
        withContext(Dispatchers.IO) {
            saveSessionVidCoroutine(vid)
        }
        withContext(Dispatchers.Main) {
            observeAccount(true).await()
        }
        // When the server sends no user, placeholder properties are built. For example, vid 42
        // gives a map with vid 42 and a fixed name; if vid is also null, no user update runs.
        val properties = loginInfo.user ?: if (loginInfo.vid != null) {
            val map = HashMap<String, JsonElement>()
            map["vid"] = JsonPrimitive(loginInfo.vid!!)
            map["name"] = JsonPrimitive("游客")
            map
        } else null
        val nonNullProperties = properties
        if (nonNullProperties != null) {
            requireLoginSession().launch {
                replaceUserInfoAction(nonNullProperties, vid)
            }.join()
            notifyAccountUserUpdated()
        }
        // Tokens and skey appear only as null or masked, while vid, openId and name are logged as
        // they are.
        AppLoggers.get().i(
            TAG,
            "handleLoginInfo: vid = " + loginInfo.vid + "; wxAccessToken = " + (if (loginInfo.wxAccessToken == null) "null" else "***") + "; skey = " + (if (loginInfo.skey == null) "null" else "***") + "; openId = " + loginInfo.openId + "; name = " + (nonNullProperties?.get("name"))
        )
        // When the agreement is not yet recorded, a setting with userAgreement set to true is sent
        // in the background. This happens only if the current scope provides a
        // TeensModeController.
        if (!loginInfo.userAgreement) {
            val settings = AccountSetting()
            settings.userAgreement = true
            val scope = scopeFlow.value
            if (scope != null) {
                val teensModeController = scope.get(TeensModeController::class, null, null) as TeensModeController?
                if (teensModeController != null) {
                    applicationScope().launch(Dispatchers.IO) {
                        updateSettingCoroutine(teensModeController, settings)
                    }
                }
            }
        }
    }

    override fun getSessionStatus(): Int = loginState

    /**
     * For example, if vid 7 resolves to a user, it is posted and currentVid becomes 7. If the user
     * later disappears, null is posted and currentVid becomes -1, and a further miss posts
     * nothing.
     */
    override fun notifyAccountUserUpdated() {
        // The user store is the login session's, so the lookup runs in that session when there is one.
        (getSessionOrNull() ?: applicationScope()).launch(Dispatchers.IO) {
            val vid = getUserId() ?: return@launch
            val user = UserService.select(vid)
            if (user == null) {
                if (currentVid != -1L) {
                    userLiveData.postValue(null)
                    currentVid = -1L
                }
            } else {
                userLiveData.postValue(user)
                currentVid = user.vid
            }
        }
    }

    /**
     * Returns the session vid from getUserId and throws RuntimeException when there is none.
     */
    override val lastLoginTime: Long get() = getUserId()
        ?: throw RuntimeException("\u672A\u767B\u5F55")

    /**
     * Returns RefreshTokenResult(false, true) when the given scope is not the current one or no
     * Account is found. A null scope means the current scope.
     */
    override fun refreshToken(scope: Scope?): RefreshTokenResult {
        if (scope != null && scopeFlow.value != scope) {
            return RefreshTokenResult(false, true)
        }
        val effectiveScope = scope ?: scopeFlow.value
        val account = effectiveScope?.get(Account::class, null, null) as Account?
            ?: return RefreshTokenResult(false, true)

        // In the audio process the token is refreshed through the audio host first
        if (AliasHolder.processType.alias == "audio") {
            val audio = SlotCleaner.adController
            if (audio != null) {
                try {
                    val result = audio.refreshToken()
                    if (result.accepted) {
                        val fromOther = audio.account
                        account.vid = fromOther.vid
                        account.skey = fromOther.skey
                        account.refreshToken = fromOther.refreshToken
                        account.wxAccessToken = fromOther.wxAccessToken
                        account.guestLogin = fromOther.guestLogin
                    }
                    return result
                } catch (e: Throwable) {
                    AppLoggers.get().e(TAG, "refreshToken error in audio: ", e)
                }
            }
        }

        // Skip if recently refreshed (< 10s)
        if (SystemClock.elapsedRealtime() - lastRefreshTime < 10000L) {
            return RefreshTokenResult(lastRefreshResult == refreshSuccess, false)
        }

        val queuePosition: Int
        // The increment and the read happen under one lock, so exactly one caller sees position 1.
        synchronized(refreshLock) {
            refreshCount++
            queuePosition = refreshCount
        }

        // The first caller refreshes, the others wait for its result
        if (queuePosition == 1) {
            // Allows up to three rounds while the code stays refreshRetry. Retry, retry, success
            // stops after three rounds with true; three retries end with false.
            var retryCycles = 3
            var code: Int = refreshRetry
            try {
                while (code == refreshRetry && retryCycles > 0) {
                    retryCycles--
                    code = runBlocking {
                        refreshMutex.withLock {
                            refreshTokenCoroutine(account)
                        }
                    }
                }
            } catch (e: Throwable) {
                // On an exception, the round is marked failed and the waiters are released before
                // the exception is rethrown, so none of them blocks forever.
                lastRefreshResult = refreshFailed
                synchronized(refreshLock) {
                    refreshCount = 0
                    refreshLock.notifyAll()
                }
                throw e
            }
            // The result is stored before notifyAll so that woken waiters read this round's code.
            lastRefreshResult = code
            if (code == refreshSuccess) {
                lastRefreshTime = SystemClock.elapsedRealtime()
            }
            synchronized(refreshLock) {
                refreshCount = 0
                refreshLock.notifyAll()
            }
            return RefreshTokenResult(code == refreshSuccess, true)
        } else {
            synchronized(refreshLock) {
                // A count of 0 means the round finished before this caller took the lock. Waiting
                // then would never be woken, so the stored result is returned at once.
                if (refreshCount == 0) {
                    return RefreshTokenResult(lastRefreshResult == refreshSuccess, false)
                }
                refreshLock.wait()
            }
            return RefreshTokenResult(lastRefreshResult == refreshSuccess, false)
        }
    }
}

/** The stores of the session code, read and written through the app's PrefsProvider. */
class SessionStorage(private val prefs: PrefsProvider) {
    /**
     * Both accessors delegate to the named preferences of the PrefsProvider.
     */
    fun getPreferences(name: String): SharedPreferences = prefs.getNamedPrefs(name)

    fun getPrefs(name: String): SharedPreferences.Editor = prefs.editNamedPrefs(name)

    fun getStore(name: String): SessionStore = SessionStore(getPrefs(name))
}

/** Edits of one store that are written at once. */
class SessionStore(private val editor: SharedPreferences.Editor) {
    /**
     * Applies the removal with commit, which writes synchronously and returns whether the write
     * succeeded.
     */
    fun remove(key: String): Boolean = editor.remove(key).commit()
}

/** The device id; refresh lets the provider read the device's own id from now on. */
val IdentityProvider.deviceId: String get() = getDeviceId()

/**
 * Delegates to the provider's reset.
 */
fun IdentityProvider.refresh() = reset()
