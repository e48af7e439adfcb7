package maths

/** Step interpolation of an alpha (0..1) toward fully shown or fully hidden. */
object MathUtils {
    /** Moves [value] toward 1 by [fraction] of the remaining distance. */
    @JvmStatic fun lerp(value: Float, fraction: Float): Float = value + (1f - value) * fraction

    /** Scales [value] toward 0: [fraction] 1 keeps it, 0 gives 0. */
    @JvmStatic fun lerpReversed(value: Float, fraction: Float): Float = value * fraction
}
