package app.sync.update

import app.getCurrentSession
import app.getLogger2
import kotlinx.coroutines.launch

/** Runs the action in the current login session, after the local change that made it. */
fun sendAction(action: SingleUpdateAction<*>) {
    getCurrentSession().launch {
        try {
            action.execute()
        } catch (e: Throwable) {
            getLogger2().error("SendAction", "sendAction: ${action.label} ${action.localId} failed", e)
        }
    }
}
