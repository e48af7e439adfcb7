package util

/**
 * Offset that centres (for divisor 2) an item of [size] in a span of [total] starting at [start]:
 * start + (total - size) / divisor, in integer pixels.
 */
object LayoutMath {
    @JvmStatic fun alignOffset(total: Int, size: Int, divisor: Int, start: Int): Int = start + (total - size) / divisor

    @JvmStatic fun computeOffset(total: Int, size: Int, divisor: Int, start: Int): Int = alignOffset(total, size, divisor, start)
}
