/*
 * Runs the time-limited paid-id fetch in the given scope's coroutine context and returns the ids
 * it produces, which may be empty.
 */
package com.tencent.wehear.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class PaidIdsCoroutine(
    private val scope: CoroutineScope,
    private val service: SelveViaService,
    private val type: String,
    private val id: String,
) {
    suspend fun run(): List<String> {
        return withContext(scope.coroutineContext) {
            TimeoutPaidIdsFetch(service, type, id).run()
        }
    }
}
