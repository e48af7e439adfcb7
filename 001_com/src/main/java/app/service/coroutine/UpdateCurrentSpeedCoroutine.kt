package app.service.coroutine

import app.util.MathUtils
import com.tencent.wehear.service.MineService

/**
 * Despite the name, not a suspend function; callable outside coroutines.
 */
internal fun MineService.updateCurrentSpeedCoroutine(speed: Float) {
    // Rounds the speed to one decimal place.
    audioServiceConnection.setSpeed(MathUtils.roundToInt(speed * 10) / 10f)
}
