package com.tencent.wehear.reactnative.modules

import com.tencent.wehear.arch.WehearFragment
import login.startLoginDefault
import org.koin.core.scope.Scope

/**
 * Both arguments are unused; login always starts through startLoginDefault().
 */
object StartLoginBlock : ((fragment: WehearFragment, scope: Scope) -> Unit) {
    override fun invoke(
        fragment: WehearFragment,
        koinScope: Scope
    ) {
        startLoginDefault()
    }
}
