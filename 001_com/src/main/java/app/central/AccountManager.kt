package app.central

import androidx.lifecycle.LiveData
import com.tencent.wehear.core.api.LoginInfo
import com.tencent.wehear.core.api.TicketResult
import com.tencent.wehear.core.central.RefreshTokenResult
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.scope.Scope

/**
 * 账户管理器接口
 */
interface AccountManager {
    /** 当前登录用户 */
    val currentUser: LiveData<UserTO?> get() = getUserLiveData()
    fun getUserLiveData(): LiveData<UserTO?>
    
    /** 是否已登录 */
    fun isLoggedIn(): Boolean
    
    /** 用户ID */
    fun getUserId(): Long?

    /** 当前账号 */
    val account: Scope? get() = getCurrentAccount()

    /** 账号状态 */
    val accountState: StateFlow<Scope?>

    /** 会话状态 */
    fun getSessionStatus(): Int

    /** 会话是否有效 */
    fun isSessionValid(): Boolean

    /** 最后登录时间 */
    val lastLoginTime: Long

    /** 账号类型 */
    fun getAccountType(): Int
    
    /** Logs in with a WeChat auth code. */
    suspend fun loginWithCode(code: String?): LoginInfo

    /**
     * Token-based login; returns the same LoginInfo type as login.
     */
    suspend fun loginWithToken(token: String): LoginInfo
    
    /** 刷新 Token */
    fun refreshToken(account: Scope? = null): RefreshTokenResult

    /** Logs in as a guest. */
    suspend fun guestLogin(): LoginInfo

    /** 保存登录信息 */
    suspend fun handleLoginInfo(loginInfo: LoginInfo)

    /** Reloads the current user into getUserLiveData. */
    fun notifyAccountUserUpdated()

    /** 获取Ticket */
    suspend fun fetchTicket(): TicketResult
    /**
     * Both force and account are required here, with no defaults.
     */
    suspend fun checkCredential(force: Boolean, account: String): Boolean
    suspend fun verifyCode(account: String, code: Int)
    /**
     * force defaults to false here, while logout defaults it to true.
     */
    suspend fun observeAccount(force: Boolean = false): kotlinx.coroutines.Deferred<Scope>
    suspend fun logout(force: Boolean = true)
    /**
     * setAccount takes a non-null account, but getCurrentAccount may return null.
     */
    fun setAccount(account: Scope)
    fun getCurrentAccount(): Scope?

    /** The login scope; waits for it to open and throws when there is none. */
    fun requireLoginScope(): Scope

    fun currentScope(): Scope? = getCurrentAccount()

    /** The user id and user under the names the screens use. */
    fun currentVid(): Long? = getUserId()
    fun currentUserId(): Long? = getUserId()
    fun getUserInfo(): LiveData<UserTO?> = getUserLiveData()
    fun reloadAccount() = notifyAccountUserUpdated()
    fun loginScope(): Scope? = getCurrentAccount()
    fun getAccountKoin(): Scope? = getCurrentAccount()
}

val AccountManager.currentAccount: Scope? get() = getCurrentAccount()

val AccountManager.userId: Long? get() = getUserId()

/** The app's AccountManager, for screens that reach it without a field. */
fun getAuthService(): AccountManager = org.koin.core.context.GlobalContext.get().get()

/** The signed-in account's scope, null when nobody is signed in. */
val AccountManager.scope: Scope? get() = getCurrentAccount()

/** The signed-in user's vid, null when nobody is signed in. */
val AccountManager.vid: Long? get() = getUserId()
