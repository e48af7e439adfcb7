/*
 * A stateless callback that, given a Koin scope, asks the resolved MineService to publish the
 * current play state.
 */
package com.tencent.wehear.reactnative.modules

import com.tencent.wehear.service.MineService
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

internal object PlayerCommandNotifyLambda : Lambda<Unit>(1), (Scope) -> Unit {

    override fun invoke(scope: Scope) {
        scope.get<MineService>().notifyCurrentPlayState()
    }
}
