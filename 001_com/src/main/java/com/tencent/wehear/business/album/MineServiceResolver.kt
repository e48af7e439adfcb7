package com.tencent.wehear.business.album

import com.tencent.wehear.service.MineService
import org.koin.core.scope.Scope as a_2

class MineServiceResolver(private val scope: a_2) : () -> MineService {
    override fun invoke(): MineService {
        // Looks up MineService by class in the scope, passing null for both extra arguments.
        return scope.get(MineService::class, null, null)
    }
}
