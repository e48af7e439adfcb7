package app.sync.update

import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.getCurrentSession
import app.getLogger2
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

/** Runs block on the hear database in one transaction and returns its result. */
suspend fun <R> SendDomainService.update(block: (HearDatabase) -> R): R {
    val db = requireHearDatabase(coroutineContext)
    return db.transactionWithResult { block(db) }
}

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
