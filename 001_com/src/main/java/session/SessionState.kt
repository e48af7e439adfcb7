package session

/**
 * The values AccountManager.getSessionStatus() returns, as the session coroutines of
 * com.tencent.wehear.auth set them: no session, a restore started, the account found, the login
 * scope open, the session being closed.
 */
object SessionState {
    const val LOWER_VERSION = 1
    const val LOGIN = 2
    const val AUTHORIZED = 3
    const val LOGGED = 4
    const val WEAPP_LOGIN = 5
}
