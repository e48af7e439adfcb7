package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Called lazily; requireActivity throws if the fragment is not attached at that time.
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
