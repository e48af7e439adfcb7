package com.tencent.wehear.business.album


/**
 * Hands each playback position state to a handler bound to this fragment.
 */
class LyricsSyncCollector(private val fragment: LyricsPanelFragment) {
    suspend fun collect() {
        val handler = PanelStateHandler(fragment)
        fragment.viewModel.sttWatcher.positionState.collect { handler.handle(it) }
    }
}
