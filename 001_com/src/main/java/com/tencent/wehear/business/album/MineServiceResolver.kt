/*
 * Each call resolves a MineService from the held Koin scope, with no qualifier and no parameters.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.service.MineService
import org.koin.core.scope.Scope

class MineServiceResolver(private val scope: Scope) : () -> MineService {
    override fun invoke(): MineService {
        return scope.get(MineService::class, null, null)
    }
}
