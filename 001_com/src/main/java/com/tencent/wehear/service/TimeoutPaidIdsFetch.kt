/*
 * Fetches paid track ids with a 20-second limit. On timeout, it logs an error tagged with the
 * service and returns an empty list, so callers see a timeout the same way as having no paid
 * tracks.
 */
package com.tencent.wehear.service

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import app.central.AppLoggers
import app.activity.LogTagOwner.TagHelper

class TimeoutPaidIdsFetch(
    private val service: SelveViaService,
    private val type: String,
    private val id: String
) {

    suspend fun run(): List<String> {
        try {
            // Twenty seconds becomes 20000 ms, since withTimeout takes milliseconds.
            return withTimeout(TimeUnit.SECONDS.toMillis(20)) {
                val timeoutIdFetch = PaidIdsFetchCoroutine(type, id)
                timeoutIdFetch.run()
            }
        } catch (ex: TimeoutCancellationException) {
            AppLoggers.defaultLogger.e(
                TagHelper.defaultTag(service),
                "queryTrackList getPaidTracksId called out of time",
                ex
            )
            return emptyList<String>()
        }
    }
}
