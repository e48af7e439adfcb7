package com.tencent.wehear.business.album

import kotlin.jvm.internal.Lambda
import app.album2.EmptyStateAdapter

class LyricsFragment {
    // Sets the adapter back to loading and reloads the lyrics pager
    class RetryAction
    (
        private val adapter: EmptyStateAdapter,
        private val fragment: LyricsFragment,
    ) : Lambda<Unit>(0), () -> Unit {
        // The arity 0 passed to Lambda matches this no-argument invoke.
        override fun invoke() {
            // Loading is set before the reload starts.
            adapter.setLoading(true)
            fragment.viewModel.content.pager.reload()
        }
    }
}
