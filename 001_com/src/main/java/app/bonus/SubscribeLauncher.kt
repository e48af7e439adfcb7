/*
 * When invoked, launches subscribeBonusCoroutine on the IO dispatcher in the scope from
 * requireLoginSession.
 */
package app.bonus

import app.requireLoginSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SubscribeLauncher : () -> Unit {
    override fun invoke() {
        requireLoginSession().launch(Dispatchers.IO) {
            subscribeBonusCoroutine()
        }
    }
}
