/*
 * Suspends until the timeline's trackListLoadJob is no longer active, logging to the debug logger
 * before and after the wait.
 */
package com.tencent.wehear.module.audio

import app.central.AppLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PaidListWaiter(
    private val timeline: PlaylistAudioTimeline
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        AppLoggers.debugLogger.info(
            timeline.tag(),
            "timeline:${timeline.hashCode()}, try to wait for paidList loaded"
        )
        // Polls every 10 ms; a null or already finished job ends the wait at once, and cancelling
        // the caller interrupts the delay.
        while (timeline.trackListLoadJob?.isActive == true) {
            delay(10)
        }
        AppLoggers.debugLogger.info(
            timeline.tag(),
            "timeline:${timeline.hashCode()}, try to wait for paidList loaded done!!"
        )
    }
}
