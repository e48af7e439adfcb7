/*
 * Supplies the hosting activity's ViewModelStore on each call. requireActivity throws
 * IllegalStateException when the fragment is not attached.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreProvider(private val fragment: Fragment): ()->ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
