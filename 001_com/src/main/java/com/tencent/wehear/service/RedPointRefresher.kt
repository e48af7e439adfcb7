/*
 * Runs the chat red-point update with the caller-set pointCount on the main dispatcher. pointCount
 * must be assigned before run, otherwise zero is used.
 */
package com.tencent.wehear.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.service.coroutine.ChatRedPointUpdate

class RedPointRefresher internal constructor(private val service: MineService) {

    var pointCount = 0L

    suspend fun run() {
        withContext(Dispatchers.Main) {
            ChatRedPointUpdate(
                service.redPointService,
                pointCount
            ).run()
        }
    }
}
