/*
 * A no-argument function that resolves MineService from the Koin scope it holds, with a fresh
 * lookup on each call to invoke.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.service.MineService
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class MineServiceProvider(
    private val scope: Scope,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
) : Function0<MineService> {
    override fun invoke(): MineService {
        val scope = scope
        return scope.get(MineService::class, null, null)
    }
}
