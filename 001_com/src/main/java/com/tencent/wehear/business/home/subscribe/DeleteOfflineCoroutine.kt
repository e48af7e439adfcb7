/*
 * Deletes the given albums' downloads. On the IO dispatcher it runs ClearAlbumsContinuation with
 * the offline manager and the media id now playing. It then returns the page to normal mode, shows
 * a success or failure toast by the returned flag, and dismisses the fragment's tip dialog.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.audio.offline.ClearAlbumsContinuation
import app.subscribe.SubscribeListMode
import app.recorder.ToastUtil

internal class DeleteOfflineCoroutine(
    private val fragment: SubscribeFragment,
    private val albums: List<AlbumTO>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val corp = fragment.audioOfflineManager
        val ipn = corp.audioServiceConnection.mediaMetadata.value?.getString("android.media.metadata.MEDIA_ID")
        // lastStopTime is stamped with the current time before any deletion starts.
        corp.lastStopTime = System.currentTimeMillis()
        val removed = withContext(
            Dispatchers.IO
        ) { ClearAlbumsContinuation(corp, albums, ipn?.let { listOf(it) }, ipn ?: "").invoke() }
        fragment.viewModel.setPageStatus(SubscribeListMode.Normal)
        if (removed) {
            ToastUtil.show("已删除指定下载内容")
        } else {
            ToastUtil.show("删除失败")
        }
        fragment.tipDialog?.dismiss()
    }
}
