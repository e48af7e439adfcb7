package app.subscribe

import com.qmuiteam.qmui.arch.effect.Effect as a_2

/**
 * Starts at index -1 with scrolled false, and both can change after creation.
 */
class ScrollEffect(
    var index: Int = -1
) : a_2() {
    var scrolled: Boolean = false
}
