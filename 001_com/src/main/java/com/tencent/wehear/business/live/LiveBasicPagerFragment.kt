package com.tencent.wehear.business.live

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.tencent.wehear.arch.TopTabPagerBaseFragment
import com.tencent.wehear.arch.viewModel.ActivityScopeViewModel
import com.tencent.wehear.business.album.viewModel.AlbumViewModel

abstract class LiveBasicPagerFragment : TopTabPagerBaseFragment() {
    /**
     * Scoped to the activity, so every pager fragment in it shares one instance.
     */
    protected val albumViewModel: AlbumViewModel by activityViewModels()

    // Shared with the parent fragment, created through the parent's own factory
    protected val liveViewModel: LiveViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { requireParentFragment().defaultViewModelProviderFactory }
    )
    /**
     * Activity-scoped, like albumViewModel, so subclasses share it with sibling fragments.
     */
    protected val playLogViewModel: ActivityScopeViewModel by activityViewModels()

    /** Called when the live starts over: a page showing comments clears them. */
    open fun resetComments() {
    }

    /**
     * Called as the keyboard opens (height > 0) or closes (0); true when the page moved its views
     * for it.
     */
    open fun handleKeyboardInset(height: Int): Boolean = false
}
