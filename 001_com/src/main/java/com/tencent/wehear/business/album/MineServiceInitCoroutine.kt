/*
 * Runs the mine service's weekly exchange sync, then refreshes the panel for the album update.
 */
package com.tencent.wehear.business.album

import app.util2.CommonUtils
import com.tencent.wehear.service.MineService
import app.di2.weeklyExchangeSyncCoroutine

class MineServiceInitCoroutine(private val fragment: LyricsPanelFragment) {
  suspend fun run() {
    try {
      val mineService = CommonUtils.getAppScope()
        .get(MineService::class, null, null) as MineService
      mineService.weeklyExchangeSyncCoroutine()
    } catch (ignored: Exception) {
      // Any failure in the lookup or sync skips the refresh; refresh errors are swallowed.
      return
    }
    try {
      fragment.refreshOnAlbumUpdate()
    } catch (e: Exception) {
    }
  }
}
