/*
 * Calls ownerProducer on every invocation and returns that owner's ViewModelStore, so the owner is
 * resolved lazily.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
