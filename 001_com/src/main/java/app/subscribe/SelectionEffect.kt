/*
 * An effect that carries an int kind, a lock flag and a mutable consumed flag.
 */
package app.subscribe

import com.qmuiteam.qmui.arch.effect.Effect

class SelectionEffect(
    @JvmField val kind: Int,
    @JvmField val isLocked: Boolean,
    var isConsumed: Boolean = false,
) : Effect()
