package app.bonus

import app.requireLoginSession
import kotlinx.coroutines.Dispatchers as DispatcherProvider
import kotlinx.coroutines.launch

object SubscribeLauncher : () -> Unit {
    override fun invoke() {
        // Launched in the login session's scope on the IO dispatcher, not on the caller's thread.
        requireLoginSession().launch(DispatcherProvider.IO) {
            subscribeBonusCoroutine()
        }
    }
}
