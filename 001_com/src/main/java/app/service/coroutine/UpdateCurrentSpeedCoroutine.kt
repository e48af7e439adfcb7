package app.service.coroutine

import kotlin.math.roundToInt
import com.tencent.wehear.service.MineService

/**
 * Despite the name, not a suspend function; callable outside coroutines.
 */
internal fun MineService.updateCurrentSpeedCoroutine(speed: Float) {
    // Rounds the speed to one decimal place.
    audioServiceConnection.setSpeed((speed * 10).roundToInt() / 10f)
}
