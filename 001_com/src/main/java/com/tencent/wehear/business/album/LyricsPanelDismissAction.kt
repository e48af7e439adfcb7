/*
 * Used as a callback: it puts the empty-state adapter into loading, then asks the fragment's
 * sttLoader to fetch again.
 */
package com.tencent.wehear.business.album

import app.album2.EmptyStateAdapter

class LyricsPanelDismissAction(
    private val emptyStateAdapter: EmptyStateAdapter,
    private val fragment: LyricsPanelFragment
) : () -> Unit {
    override fun invoke() {
        emptyStateAdapter.setLoading(true)
        fragment.viewModel.sttWatcher.sttLoader.reFetch()
    }
}
