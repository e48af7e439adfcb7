package app.login.listeners

import com.tencent.wehear.business.login.LoginFragment
import kotlinx.coroutines.CoroutineScope

/** Signs in as a guest, then goes on as any other login does. */
class GuestLoginRoutine(private val fragment: LoginFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val loginInfo = fragment.loginViewModel.getLoginRepository().guestLogin()
        fragment.loginWithInfo(loginInfo)
    }
}
