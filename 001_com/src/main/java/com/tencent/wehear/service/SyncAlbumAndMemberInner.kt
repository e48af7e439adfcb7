/*
 * Starts an album sync, then refreshes member state through a MineService resolved from this Koin
 * Scope.
 */
package com.tencent.wehear.service

import app.album.AlbumService
import app.requireLoginSession
import org.koin.core.scope.Scope
import kotlinx.coroutines.launch

suspend fun Scope.SyncAlbumAndMemberInner(albumId: String) {
    val mineService = get<MineService>()
    // The sync is launched and not awaited, so the member refresh below runs without waiting for
    // it.
    requireLoginSession().launch {
        AlbumService.syncAlbum(albumId, false)
    }
    mineService.payService.refreshMemberState(appActive = true)
}
