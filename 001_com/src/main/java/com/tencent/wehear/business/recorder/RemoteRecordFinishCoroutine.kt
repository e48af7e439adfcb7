/*
 * Handles the subscribe button on the remote record finish page. When the finish state is present,
 * it first logs an activity report. Then it either opens the album's player list or subscribes to
 * the album and updates the page texts. Each branch ends by making the subscribe button clickable
 * again.
 */
package com.tencent.wehear.business.recorder

import app.scheme.SchemeUrls
import app.central.AccountManager
import moshi.internal.showPushPermissionRequestDialog
import app.album.AlbumService
import com.tencent.wehear.business.recorder.view.RemoteRecorderFinishLayout
import com.tencent.wehear.core.report.LogCollect
import org.koin.core.component.get

suspend fun remoteRecordFinishCoroutine(fragment: RemoteRecordFinishFragment, layout: RemoteRecorderFinishLayout) {
    val album = fragment.viewModel.getAlbum()
    if (album == null) {
        layout.subscribeBtn.isClickable = true
        return
    }
    val albumId = album.info.albumId
    val state = fragment.viewModel.finishPageState.value
    if (state != null) {
        val player = fragment.get<AccountManager>().getUserId()
        // The role is 2 when the current user id matches some member's vid, and 1 otherwise,
        // including when there is no user id.
        val role = if (player != null && state.members.any { it.user.vid == player }) {
            2
        } else {
            1
        }
        LogCollect.logRoomActiveReport(
            roomId = fragment.viewModel.getRoomId(),
            roleType = role,
            start = -1,
            end = -1,
            action = 13,
            context = fragment.schemeInfo.action,
            itemId = albumId,
            itemType = 6
        )
    }

    // A missing infoExtra counts as not subscribed. albumDeferredLoaded is set after a successful
    // subscribe here, so a second tap opens the player list instead of subscribing again.
    val isSubscribed = album.infoExtra?.isSubscribed ?: false
    if (isSubscribed || fragment.viewModel.albumDeferredLoaded) {
        fragment.schemeHandler.matches(SchemeUrls.create("playerList", false).put("albumId", album.info.albumId).build())
        layout.subscribeBtn.isClickable = true
    } else {
        val result = AlbumService.subscribe(listOf(album.info.albumId), true)
        // On failure the texts stay as they were and no permission dialog is shown.
        if (result.success) {
            fragment.viewModel.albumDeferredLoaded = true
            fragment.rootLayout.subscribeTitleTv.text = "已订阅音频号"
            fragment.rootLayout.subscribeInfoTv.text = "前往音频号界面查看更多"
            showPushPermissionRequestDialog(fragment.rootLayout.context, "subscribe")
        }
        layout.subscribeBtn.isClickable = true
    }
}
