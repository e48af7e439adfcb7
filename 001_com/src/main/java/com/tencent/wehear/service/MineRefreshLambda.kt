/*
 * Calls setFlags(true, true) on MineService's app usage service.
 */
package com.tencent.wehear.service

class MineRefreshLambda(
    private val mineService: MineService) : () -> Unit {
    override fun invoke() {
        mineService.appUsageService.setFlags(true, true)
    }
}
