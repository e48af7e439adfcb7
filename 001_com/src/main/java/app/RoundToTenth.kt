package app

import kotlin.math.roundToInt

/** A speed rounded to one decimal place, e.g. 1.25 gives 1.3. */
fun roundToTenth(value: Float): Float = (value * 10).roundToInt() / 10.0f

@JvmName("roundToTenthOf")
fun Float.roundToTenth(): Float = roundToTenth(this)
