package app.login.listeners

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.business.setting.isGuest
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/** The wait for a sign-in started by [login], one per view model; it ends with the view model's scope. */
private val loginWaits = WeakHashMap<LoginViewModel, Job>()

/**
 * Starts the default login, coming back to the page [schemeFrameViewModel] shows; [onSuccess]
 * runs once, when a user who is no guest is signed in (while this view model lives). A later
 * call replaces the waiting callback.
 */
fun LoginViewModel.login(context: Context, schemeFrameViewModel: SchemeStackViewModel, onSuccess: () -> Unit) {
    val accountManager = getLoginRepository()
    loginWaits.remove(this)?.cancel()
    if (!accountManager.isGuest()) {
        // Already signed in: nothing to wait for.
        onSuccess()
        return
    }
    startLoginDefault(scheme = schemeFrameViewModel.peekFrame()?.scheme)
    loginWaits[this] = viewModelScope.launch {
        accountManager.getUserInfo().asFlow().first { it != null && !accountManager.isGuest() }
        loginWaits.remove(this@login)
        onSuccess()
    }
}
