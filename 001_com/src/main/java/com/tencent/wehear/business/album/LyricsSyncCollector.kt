package com.tencent.wehear.business.album

import kl.h_2

/**
 * Hands the selection's panel state to h_2.B with a handler bound to this fragment.
 */
class LyricsSyncCollector(private val fragment: LyricsPanelFragment) {
    suspend fun collect() {
        h_2.B(fragment.viewModel.selectionState.panelState, PanelStateHandler(fragment))
    }
}
