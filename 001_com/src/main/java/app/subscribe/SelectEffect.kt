/*
 * Effect holding a fixed count and a mutable selected flag, false by default.
 */
package app.subscribe

import com.qmuiteam.qmui.arch.effect.Effect

class SelectEffect(
    val count: Int,
    var selected: Boolean = false
): Effect()
