/*
 * Copies each latest track list into the load-state helper, then redraws the helper's first item.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectParagraphList(fragment: LyricsFragment) {
    fragment.viewModel.tracks.collectLatest { tracks ->
        fragment.loadStateHelper.tracks = tracks
        fragment.loadStateHelper.notifyItemChanged(0)
    }
}
