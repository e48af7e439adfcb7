package app.di2

import com.tencent.wehear.service.MineService

suspend fun MineService.weeklyExchangeSyncCoroutine() {
    // This syncs only the "weeklyexchange" type; other types need their own calls.
    syncByType("weeklyexchange")
}
