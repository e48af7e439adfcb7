package app.db.adapter

import app.getDispatchers
import com.squareup.sqldelight.Transacter
import kotlinx.coroutines.withContext

/** Runs block in one transaction, on the io dispatcher. */
suspend fun <T : Transacter> T.executeTxSuspend(block: T.() -> Unit) {
    withContext(getDispatchers().io) {
        transaction { block() }
    }
}
