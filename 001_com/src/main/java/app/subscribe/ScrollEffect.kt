/*
 * Effect holding a target index, -1 by default, and a mutable scrolled flag.
 */
package app.subscribe

import com.qmuiteam.qmui.arch.effect.Effect

class ScrollEffect(
    var index: Int = -1
) : Effect() {
    var scrolled: Boolean = false
}
