package com.tencent.wehear.service

import album.syncAlbum
import app.requireLoginSession
import org.koin.core.scope.Scope as KoinScope
import kotlinx.coroutines.launch

suspend fun KoinScope.SyncAlbumAndMemberInner(albumId: String) {
    val mineService = get<MineService>()
    // syncAlbum is launched, not awaited, so the member refresh may finish first.
    requireLoginSession().launch {
        syncAlbum(albumId)
    }
    mineService.payService.refreshMemberState(forceRefresh = true)
}
