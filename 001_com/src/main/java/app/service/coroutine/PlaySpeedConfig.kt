/*
 * Reads playback speed limits and step size from feature flags, converts speeds to slider indices
 * and back, and scales speeds per TTS model with a lazily cached multiplier map.
 */
package app.service.coroutine

import com.tencent.wehear.module.feature.PLAY_SPEED_GAP
import com.tencent.wehear.module.feature.PLAY_SPEED_MAX
import com.tencent.wehear.module.feature.PLAY_SPEED_MINI
import com.tencent.wehear.module.feature.TTSPlaySpeedMultiplier
import com.tencent.weread.component.feature.Features
import kotlin.math.roundToInt
import org.json.JSONObject
import org.koin.core.component.KoinComponent

object PlaySpeedConfig: KoinComponent {
  /**
   * A feature value that is not a number falls back to the constant below; the next two values do
   * the same.
   */
  val minSpeed = try {
    Features.get<String>(PLAY_SPEED_MINI::class.java).toFloat()
  } catch (e: NumberFormatException) {
    0.5f
  }
  val maxSpeed = try {
    Features.get<String>(PLAY_SPEED_MAX::class.java).toFloat()
  } catch (e: NumberFormatException) {
    3f
  }
  val speedGap = try {
    Features.get<String>(PLAY_SPEED_GAP::class.java).toFloat()
  } catch (e: NumberFormatException) {
    0.1f
  }
  /**
   * Counts gaps from 0, not from minSpeed, up to maxSpeed, plus one.
   */
  val speedCount = ((maxSpeed - 0) / speedGap).toInt() + 1

  /**
   * Set by the first adjustSpeed call; a parse failure stores an empty map, so later calls skip
   * parsing.
   */
  var featureValues: Map<String, Float>? = null

  /**
   * The speed a TTS model plays [speed] at: scaled by the model's multiplier from the
   * TTSPlaySpeedMultiplier feature (a JSON object of model name to factor), 1 when it has none.
   */
  fun adjustSpeed(model: String, speed: Float): Float {
    val values = featureValues ?: try {
      val json = JSONObject(Features.get<String>(TTSPlaySpeedMultiplier::class.java))
      json.keys().asSequence().associateWith { json.getDouble(it).toFloat() }
    } catch (e: Exception) {
      emptyMap()
    }.also { featureValues = it }
    return speed * (values[model] ?: 1f)
  }

  // 1 倍速及以下每个间隔占两档
  fun speedToIndex(speed: Float): Int {
    // With minSpeed 0.5 and gap 0.1, speed 0.8 gives (0.3 / 0.1) * 2 = 6 and speed 1.5 gives 15.
    return if (speed <= 1) {
      ((speed - minSpeed) / speedGap * 2).roundToInt()
    } else {
      (speed / speedGap).roundToInt()
    }
  }

  // 1 倍速及以下每个间隔占两档
  fun indexToSpeed(index: Int): Float {
    // index / 2 is integer division, so with the defaults 6 and 7 both give 3 * 0.1 + 0.5 = 0.8.
    return if (index <= 10) {
      (index / 2) * speedGap + minSpeed
    } else {
      index * speedGap
    }
  }
}
