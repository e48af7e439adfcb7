package com.tencent.wehear.business.album

import app.util2.CommonUtils
import com.tencent.wehear.service.MineService

class MineServiceInitCoroutine(private val fragment: LyricsPanelFragment) {
  suspend fun run() {
    try {
      val mineService = CommonUtils.getAppScope()
        .get(MineService::class, null, null) as MineService
      mineService.refresh("weeklyexchange")
    } catch (ignored: Exception) {
      return
    }
    try {
      fragment.refreshOnAlbumUpdate()
    } catch (e: Exception) {
    }
  }
}
