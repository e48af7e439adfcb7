/*
 * Sets playback speed, rounded to one decimal.
 */
package app.service.coroutine

import kotlin.math.roundToInt
import com.tencent.wehear.service.MineService

suspend fun MineService.setAudioSpeedTask(speed: Float) {
    // For example 1.26 becomes 12.6, rounds to 13, giving 1.3.
    val floatValue = (speed * 10).roundToInt() / 10f
    audioServiceConnection.setSpeed(floatValue)
}
