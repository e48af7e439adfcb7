package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Called lazily; requireActivity throws unless the fragment is attached at that point.
 */
class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
