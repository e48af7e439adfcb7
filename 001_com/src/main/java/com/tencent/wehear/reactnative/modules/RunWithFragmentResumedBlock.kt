/*
 * Wraps a block as a Koin-scope callback that runs only when the stored fragment is a resumed
 * WehearFragment; otherwise the call does nothing.
 */
package com.tencent.wehear.reactnative.modules

import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import org.koin.core.scope.Scope

class RunWithFragmentResumedBlock(
    private val fragment: QMUIFragment,
    private val block: (WehearFragment, Scope) -> Unit
) : (Scope) -> Unit {

    override fun invoke(koinScope: Scope) {
        if (fragment is WehearFragment && fragment.isResumed) {
            block(fragment, koinScope)
        }
    }

}
