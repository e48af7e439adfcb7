package com.tencent.wehear.reactnative.modules

import app.central.MemberRepository
import app.util2.CommonUtils
import com.tencent.wehear.api.proto.MineInfoNet
import com.tencent.wehear.service.MineService

class CallNativeMethodWithoutCallback {

    suspend fun relogin() {
        // StartLoginBlock ignores both its arguments, so only startLoginDefault() runs.
        CommonUtils.runWithLoginScopeSuspend(StartLoginBlock)
    }

    suspend fun setMineInfo(mineInfo: MineInfoNet) {
        val mineService = CommonUtils.getAppScope().get<MineService>()
        mineService.fromMineInfo(mineInfo)
    }

    suspend fun syncMemberInfo() {
        // Failures while refreshing the member state are ignored.
        runCatching {
            val memberRepository = CommonUtils.getAppScope().get<MemberRepository>()
            memberRepository.refreshMemberState(true)
        }
    }

    suspend fun syncSyvoDexInfo() {
        val mineService = CommonUtils.getAppScope().get<MineService>()
        // This always requests a forced wallet sync for the "weeklyexchange" entry.
        mineService.syncWalletInfo("weeklyexchange", force = true)
    }

}
