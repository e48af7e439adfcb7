/*
 * A singleton fragment-and-scope callback that starts the default login flow and ignores both
 * arguments it receives.
 */
package com.tencent.wehear.reactnative.modules

import com.tencent.wehear.arch.WehearFragment
import app.login.listeners.startLoginDefault
import org.koin.core.scope.Scope

object StartLoginBlock : ((WehearFragment, Scope) -> Unit) {
    override fun invoke(
        fragment: WehearFragment,
        koinScope: Scope
    ) {
        startLoginDefault()
    }
}
