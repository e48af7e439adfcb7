/*
 * Passes the wave filter setting to MineService, where any non-zero value turns it on.
 */
package com.tencent.wehear.reactnative.modules

import com.tencent.wehear.service.MineService
import org.koin.core.scope.Scope

class PlayerCommandWaveFilter(private val wavefilter: Int) : (Scope) -> Unit {
    override fun invoke(scope: Scope) {
        val mineService = scope.get(MineService::class, null, null) as MineService
        mineService.updateWavefilterInfo(wavefilter != 0)
    }
}
