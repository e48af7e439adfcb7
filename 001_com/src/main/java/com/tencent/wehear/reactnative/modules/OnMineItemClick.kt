package com.tencent.wehear.reactnative.modules

import app.util2.CommonUtils
import com.tencent.wehear.service.MineService

internal fun onMineItemClick(itemType: String, itemKey: String) {
    val service = CommonUtils.getAppScope().get<MineService>()
    // Only activity items are handled. Claiming memberBonusShareToGet also refreshes the
    // syvoDex red point.
    if (itemType == "activity") {
        service.redPointService.onItemClick(itemKey)
        if (itemKey == "memberBonusShareToGet") {
            service.redPointService.consumePoint("syvoDex")
        }
    }
}
