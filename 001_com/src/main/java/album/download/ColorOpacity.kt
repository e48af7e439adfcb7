package album.download

import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/** The colour with its alpha set to [opacity] of full, e.g. 0.5 gives alpha 128. */
fun Int.withOpacity(opacity: Double): Int =
    ColorUtils.setAlphaComponent(this, (opacity.coerceIn(0.0, 1.0) * 255).roundToInt())
