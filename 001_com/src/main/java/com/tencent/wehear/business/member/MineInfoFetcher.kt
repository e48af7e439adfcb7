/*
 * On each call, looks up MineService from the app scope and requests the welfare-after-play-limit
 * data from its API, suspending until the response arrives.
 */
package com.tencent.wehear.business.member

import com.tencent.wehear.api.proto.WelfareAfterPlayLimitNet
import com.tencent.wehear.service.MineService
import app.util2.CommonUtils

class MineInfoFetcher {
    suspend fun fetch(): WelfareAfterPlayLimitNet {
        val service: MineService = CommonUtils.getAppScope().get(MineService::class, null, null)
        return service.mineApi.getWelfareAfterPlayLimit()
    }
}
