package sizing

import kotlin.math.roundToInt

/** A pixel size scaled by factor, rounded to the nearest pixel: 100 by 1.5 gives 150. */
fun scaleBy(value: Int, factor: Double): Int = (value * factor).roundToInt()
