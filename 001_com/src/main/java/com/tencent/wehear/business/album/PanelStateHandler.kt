/*
 * The fragment's pendingRunnable field carries the queued runnable between calls, so each call can
 * cancel the one its predecessor posted before handling the scroll.
 */
package com.tencent.wehear.business.album

import app.text.isPlayingAdFree
import app.album2.ClearLyricsRunnable
import album.download.SttPositionState

/**
 * 处理字幕位置状态：isScrollLocked 时先移除尚未执行的 pendingRunnable，再调用 handleSttScroll；
 * 满足 isPlayingAdFree 时在 rootLayout 上 postOnAnimation 一个新的 ClearLyricsRunnable，
 * 并记为 pendingRunnable。
 */
internal class PanelStateHandler(
    private val f: LyricsPanelFragment,
) {

    suspend fun handle(value: SttPositionState?) {
        // A null state returns early and leaves any queued runnable untouched.
        val positionState = value ?: return
        // When scrolling is unlocked, cancellation is skipped too, so a queued runnable may still
        // run.
        if (!f.isScrollLocked) return
        val pendingRunnable = f.pendingRunnable
        if (pendingRunnable != null) {
            f.rootLayout.removeCallbacks(pendingRunnable)
            f.pendingRunnable = null
        }
        f.handleSttScroll(positionState)

        if (positionState.listener.playbackState.isPlayingAdFree) {
            val runnable = ClearLyricsRunnable(f, positionState)
            f.rootLayout.postOnAnimation(runnable)
            f.pendingRunnable = runnable
        }
    }
}
