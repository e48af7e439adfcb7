/*
 * Copies the order value of a play order into the root layout's playOrderFlow.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.business.album.viewModel.AlbumPlayListOrder

internal fun BaseTrackListFragment.writePlayOrderFlow(it: AlbumPlayListOrder) {
        rootLayout.playOrderFlow.value = it.order
    }
