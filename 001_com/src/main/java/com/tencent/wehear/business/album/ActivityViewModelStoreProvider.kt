/*
 * Returns the hosting activity's ViewModelStore on each call, so view models outlive the fragment.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
